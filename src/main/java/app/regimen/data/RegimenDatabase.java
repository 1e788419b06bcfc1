/*
 * Holds the writable SQLite handle for the "regimens" table and turns a Regimen into column
 * values. RegimenRepository reaches it through DatabaseInitializer, which keeps one instance in
 * the static field.
 */
package app.regimen.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.Regimen;
import app.database.MedicationCursor;
import app.database.RegimenDatabaseHelper;
import app.regimen.text.RegimenStringsKt;

public class RegimenDatabase {
    /**
     * Assigned only by DatabaseInitializer while it holds the lock on this class.
     */
    public static RegimenDatabase instance;
    public SQLiteDatabase database;
    public Context context;

    public RegimenDatabase(Context context) {
        this.context = context.getApplicationContext();
        // The database is opened in the constructor, so the first repository call that needs it
        // pays the opening cost on its own thread.
        database = new RegimenDatabaseHelper(this.context).getWritableDatabase();
    }

    /**
     * Null where and whereArgs return every row, as getAll uses them; otherwise each ? in where
     * binds to the matching whereArgs entry. The caller must close the returned cursor.
     */
    public final MedicationCursor queryRegimens(String where, String[] whereArgs) {
        Cursor cursor = database.query("regimens",
                null,
                where,
                whereArgs,
                null,
                null,
                null
        );
        return new MedicationCursor(cursor);
    }

    /**
     * Shared by insert and update, so every column, uuid included, is written each time. For
     * example, active true stores flag 1, and takes {"8:00","20:00"} stores times "8:00#20:00".
     */
    public static ContentValues toContentValues(Regimen regimen) {
        ContentValues values = new ContentValues();

        values.put("uuid", regimen.uuid.toString());
        values.put("title", regimen.title);
        values.put("duration", regimen.duration);
        values.put("date", regimen.date);
        values.put("dose", regimen.dose);
        values.put("times", RegimenStringsKt.joinWithHash(regimen.takes));
        values.put("flag", regimen.active ? 1 : 0);
        values.put("days", regimen.weekdays.toString());

        return values;
    }
}
