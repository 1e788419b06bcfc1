/*
 * Carries one reminder's values so they can travel inside an intent bundle as a Parcel. create
 * fills every field in one call, and writeToParcel writes the fields in a fixed order. CREATOR
 * reads them back in that same order and passes them through create.
 */
package app.notifications;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

/**
 * One reminder as AlarmPreparationWorker arms it and AlarmService shows it; it travels inside the
 * alarm intent's bundle.
 */
public final class NotificationData implements Parcelable {
    public String name;
    public String time;
    public String dose;
    public int count;
    public int id;
    public long startDate;
    public long finishDate;
    public long firstDateOfRegimen;
    public String weekDays;
    public UUID regimenUuid;

    public static NotificationData create(String name, String time, String dose, int count, int id,
                                          long startDate, long finishDate, long firstDateOfRegimen,
                                          String weekDays, UUID regimenUuid) {
        NotificationData data = new NotificationData();
        data.name = name;
        data.time = time;
        data.dose = dose;
        data.count = count;
        data.id = id;
        data.startDate = startDate;
        data.finishDate = finishDate;
        data.firstDateOfRegimen = firstDateOfRegimen;
        data.weekDays = weekDays;
        data.regimenUuid = regimenUuid;
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(time);
        dest.writeString(dose);
        dest.writeInt(count);
        dest.writeInt(id);
        dest.writeLong(startDate);
        dest.writeLong(finishDate);
        dest.writeLong(firstDateOfRegimen);
        dest.writeString(weekDays);
        // The UUID goes through Java serialization, so the read side has to cast it back. It is
        // the last value on both sides.
        dest.writeSerializable(regimenUuid);
    }

    public static final Parcelable.Creator<NotificationData> CREATOR = new Parcelable.Creator<NotificationData>() {
        @Override
        public NotificationData createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so these reads run in exactly the order
            // writeToParcel wrote: three strings, two ints, three longs, a string, then the UUID.
            // A new field has to go at the same position in both places.
            return create(in.readString(), in.readString(), in.readString(), in.readInt(), in.readInt(),
                    in.readLong(), in.readLong(), in.readLong(), in.readString(), (UUID) in.readSerializable());
        }

        @Override
        public NotificationData[] newArray(int size) {
            return new NotificationData[size];
        }
    };
}
