package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.regimen.schedule.DaySchedule;
import app.regimen.text.RegimenStringsKt;

import java.util.HashMap;
import java.util.Map;

/**
 * Schema version is 4. onUpgrade applies every step above oldVersion, in order.
 */
public class RegimenDatabaseHelper extends SQLiteOpenHelper {
    /** Создаёт таблицу с именем regimens **/
    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id integer primary key autoincrement - уникальный ключ строки
        String sql = "create table regimens" +
                "( _id integer primary key autoincrement, " +
                "uuid text, " +
                "title text, " +
                "duration text, " +
                "date text, " +
                "dose text, " +
                "flag numeric, " +
                "days text, " +
                "times text)";
        // New installs get days and times directly and never have the first to sixth columns,
        // which onUpgrade reads.
        db.execSQL(sql);
    }

    /** Добавляет в таблицу regimens колонки, которых нет в старой версии базы **/
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The steps are cumulative: a version 1 database runs all three blocks in sequence.
        if (oldVersion < 2) {
            // takeColumns[5] is "sixth". Existing rows get "empty" in it.
            final String AlterQuery = "alter table regimens add column " +
                    RegimenColumns.takeColumns[5] + " text ";
            db.execSQL(AlterQuery);
            ContentValues values = new ContentValues();
            values.put(RegimenColumns.takeColumns[5], "empty");
            // A null where clause updates every row.
            db.update("regimens", values, null, null);
        }
        if (oldVersion < 3) {
            final String AlterQuery_ = "alter table regimens add column " +
                    "days" + " text ";
            db.execSQL(AlterQuery_);
            ContentValues values = new ContentValues();
            // Every existing row gets the string form of DaySchedule(null).
            values.put("days", (new DaySchedule(null).toString()));
            db.update("regimens", values, null, null);
        }
        // The old take columns are kept; their joined values are copied into times, keyed by uuid.
        if (oldVersion < 4) {
            // Читаем значения всех приёмов в курсор
            Cursor cursor = db.query("regimens", // имя таблицы
                    new String[]{"uuid", "first", "second", "third",
                            "fourth", "fifth", "sixth"}, // список читаемых колонок
                    null, // колонки WHERE
                    null, // значения WHERE
                    null, // GROUP ВY
                    null, // HAVING
                    null // порядок строк
            );
            // Rows that share a uuid collapse into one entry. The last one read wins, and the
            // update by uuid writes it to all of them.
            Map<String, ContentValues> map = new HashMap<>();
            try {
                if (cursor.moveToFirst()) {
                    do {
                        // Добавляем каждую считанную строку таблицы в Map,
                        // где ключом служит уникальный uuid режима
                        ContentValues values = new ContentValues();
                        String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
                        values.put("times", readRowAsString(cursor));
                        map.put(uuid, values);
                    } while (cursor.moveToNext());
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
            final String alterQuery1 = "ALTER TABLE regimens ADD COLUMN times text";
            db.execSQL(alterQuery1);
            // Записываем собранные времена в новую колонку times каждого режима
            for (Map.Entry<String, ContentValues> entry : map.entrySet()) {
                db.update("regimens", entry.getValue(), "uuid = ?",new String[] {entry.getKey()});
            }
        }
    }

    /** Читает одно значение каждой из колонок "first" "second" ... "sixth"
     * и возвращает их значения, объединённые в одну строку **/
    public final String readRowAsString(Cursor cursor) {
        // Values are joined in takeColumns order, first through sixth.
        String[] hashAgainstColumn = new String[RegimenColumns.takeColumns.length];
        for (int i = 0; i < RegimenColumns.takeColumns.length; i++) {
            hashAgainstColumn[i] = cursor.getString(cursor.getColumnIndex(RegimenColumns.takeColumns[i]));
        }
        String hashString = RegimenStringsKt.joinWithHash(hashAgainstColumn);
        // Logs every migrated row's joined value at debug level.
        Log.d("RegimenBaseHelper", hashString);
        return hashString;
    }

    public RegimenDatabaseHelper(Context context) {
        // Raising this version requires a matching oldVersion block in onUpgrade.
        super(context, "regimenBase.db", null, 4);
    }
}
