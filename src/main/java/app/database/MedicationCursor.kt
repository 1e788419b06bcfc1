/*
 * Builds a Regimen from the cursor's current row by reading each column by name and converting the
 * stored text and integer values into the model's types.
 */
package app.database

import android.database.Cursor
import android.database.CursorWrapper
import app.model.Regimen
import app.regimen.schedule.DaySchedule
import java.util.UUID

class MedicationCursor(cursor: Cursor) : CursorWrapper(cursor) {

    fun toMedication(): Regimen {
        val uuid      = getString(getColumnIndex("uuid"))
        val title     = getString(getColumnIndex("title"))
        val duration  = getString(getColumnIndex("duration"))
        val dosage    = getString(getColumnIndex("dose"))
        val date      = getString(getColumnIndex("date"))
        val isActive  = getInt(getColumnIndex("flag"))
        val weekdays  = getString(getColumnIndex("days"))
        val takes     = getString(getColumnIndex("times"))

        // UUID.fromString throws IllegalArgumentException if the stored uuid text is not in UUID
        // form.
        return Regimen(UUID.fromString(uuid)).apply { 
            this.title     = title
            this.duration  = duration
            this.dose      = dosage
            this.date      = date
            // Times are stored as one '#'-joined string, so "08:00#20:00" becomes two entries; an
            // empty string gives one empty entry.
            this.takes     = takes.split("#").toTypedArray()
            // Any nonzero flag counts as active.
            this.active    = isActive != 0
            this.weekdays  = DaySchedule(weekdays) as Map<Int, Boolean>
        }
    }
}
