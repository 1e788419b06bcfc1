/*
 * Stores regimens in the "regimens" table. Each method fetches the shared RegimenDatabase through
 * a lazy holder. Reads go through MedicationCursor, and writes use ContentValues built by
 * RegimenDatabase.toContentValues. Rows are matched by the string form of the regimen's UUID, and
 * the database is opened on the first method call, not in the constructor.
 */
package app.regimen.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;

import app.model.Regimen;
import app.database.MedicationCursor;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;

public final class RegimenRepository implements app.repository.RegimenRepository {
    public final Lazy lazyDatabase;
    @Override
    public List<Regimen> getAll() {
        RegimenDatabase lab = getDatabase();
        ArrayList<Regimen> list = new ArrayList<>();
        MedicationCursor cursor = lab.queryRegimens(null, null);
        try {
            // On an empty table moveToFirst finds no row and isAfterLast is already true, so an
            // empty list comes back.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                list.add(cursor.toMedication());
                cursor.moveToNext();
            }
        } catch (SQLException sqle) {
            // An SQLException during the walk is printed, and the rows read before it are still
            // returned.
            sqle.printStackTrace();
        } finally {
            // The cursor is closed on every path, including after an exception.
            cursor.close();
        }
        return list;
    }

    @Override
    public Object getByUuid(@NotNull UUID uuid) {
        RegimenDatabase lab = getDatabase();
        MedicationCursor cursor = lab.queryRegimens(
                "uuid = ?",
                new String[] { uuid.toString() }
        );
        try {
            // Returns null when no row has this uuid; if several rows match, only the first is
            // read.
            if (cursor.getCount() == 0)
                return null;
            cursor.moveToFirst();
            return cursor.toMedication();
        } finally {
            cursor.close();
        }
    }

    @Override
    public void insert(@NotNull Object entity) {
        // Any entity that is not a Regimen throws ClassCastException here.
        Regimen regimen = (Regimen) entity;
        RegimenDatabase lab = getDatabase();
        ContentValues values = RegimenDatabase.toContentValues(regimen);
        lab.database.insert("regimens", null, values);
    }

    @Override
    public void update(@NotNull Object entity) {
        Regimen regimen = (Regimen) entity;
        RegimenDatabase lab = getDatabase();
        String uuid = regimen.uuid.toString();
        ContentValues values = RegimenDatabase.toContentValues(regimen);
        // Rewrites every column of the matching row, so the Regimen must be fully filled; with no
        // matching uuid nothing changes.
        lab.database.update("regimens", values, "uuid = ?", new String[] { uuid });
    }

    @Override
    public void delete(@NotNull Object entity) {
        Regimen regimen = (Regimen) entity;
        RegimenDatabase lab = getDatabase();
        String uuid = regimen.uuid.toString();
        // A uuid with no row deletes nothing.
        lab.database.delete("regimens", "uuid = ?", new String[] { uuid });
    }

    public final RegimenDatabase getDatabase() {
        return (RegimenDatabase)lazyDatabase.getValue();
    }

    public RegimenRepository(@NotNull Context context) {
        // Construction does no disk work; DatabaseInitializer runs on the first getDatabase call.
        lazyDatabase = LazyKt.lazy(new DatabaseInitializer(context));
    }
}
