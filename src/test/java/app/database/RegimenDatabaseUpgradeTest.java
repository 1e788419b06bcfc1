/*
 * Builds a version-1 regimens database by hand, with five time columns. Opening it through
 * RegimenRepository makes the database helper run its upgrade. The test then checks the version,
 * the titles, the six-entry takes arrays and the weekdays string of the upgraded rows.
 */
package app.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.Regimen;
import app.regimen.data.RegimenDatabase;
import app.regimen.data.RegimenRepository;

@RunWith(RobolectricTestRunner.class)
public class RegimenDatabaseUpgradeTest {

    @Test
    public void versionOneDatabaseUpgradesWithTakesInTimes() {
        // Clears the cached database singleton, so this test's file is opened and upgraded rather
        // than a connection left by an earlier test.
        RegimenDatabase.instance = null;
        Context context = RuntimeEnvironment.getApplication();
        File file = context.getDatabasePath("regimenBase.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("create table regimens( _id integer primary key autoincrement, uuid text, title text, "
                + "duration text, date text, dose text, flag numeric, "
                + "first text, second text, third text, fourth text, fifth text)");
        String insert = "insert into regimens (uuid, title, flag, first, second, third, fourth, fifth) "
                + "values (?, ?, 1, ?, ?, 'empty', 'empty', 'empty')";
        old.execSQL(insert, new Object[] {"00000000-0000-0000-0000-000000000001", "Aspirin", "8:00", "20:00"});
        old.execSQL(insert, new Object[] {"00000000-0000-0000-0000-000000000002", "Iron", "9:30", "empty"});
        // Version 1 is set explicitly, so opening through the helper must upgrade from it. The
        // file is closed so the helper can open it itself.
        old.setVersion(1);
        old.close();

        List<Regimen> regimens = new RegimenRepository(context).getAll();

        assertEquals(4, RegimenDatabase.instance.database.getVersion());
        assertEquals(2, regimens.size());
        assertEquals("Aspirin", regimens.get(0).title);
        // The five old columns fill the first five takes, and the sixth take is added as "empty".
        assertArrayEquals(new String[] {"8:00", "20:00", "empty", "empty", "empty", "empty"}, regimens.get(0).takes);
        assertEquals("Iron", regimens.get(1).title);
        assertArrayEquals(new String[] {"9:30", "empty", "empty", "empty", "empty", "empty"}, regimens.get(1).takes);
        assertEquals("111111100", regimens.get(1).weekdays.toString());
    }
}
