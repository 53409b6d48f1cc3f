/*
 * Holds seven strings for one train entry, from trainName to time_diff, as a Parcelable so
 * instances or lists of them can be placed in an Intent or Bundle. The constructor either copies
 * the arguments straight into the public fields or, through CREATOR, reads them back from a Parcel
 * in the same order writeToParcel wrote them.
 */
package my_list;

import android.os.Parcel;
import android.os.Parcelable;

public class RescheduledList implements Parcelable {
    public String trainName,trainNumber,source,destination,rescheduled_date,rescheduled_time,time_diff;

    public RescheduledList(String trainName, String trainNumber, String source, String destination, String rescheduled_date, String rescheduled_time, String time_diff) {
        this.trainName = trainName;
        this.trainNumber = trainNumber;
        this.source = source;
        this.destination = destination;
        this.rescheduled_date = rescheduled_date;
        this.rescheduled_time = rescheduled_time;
        this.time_diff = time_diff;
    }
    protected RescheduledList(Parcel in) {
        trainName = in.readString();
        trainNumber = in.readString();
        source = in.readString();
        destination = in.readString();
        rescheduled_date = in.readString();
        rescheduled_time = in.readString();
        time_diff = in.readString();
    }

    /**
     * newArray lets the framework allocate typed arrays when unparcelling an array of these
     * objects.
     */
    public static final Creator<RescheduledList> CREATOR = new Creator<RescheduledList>() {
        @Override
        public RescheduledList createFromParcel(Parcel in) {
            return new RescheduledList(in);
        }

        @Override
        public RescheduledList[] newArray(int size) {
            return new RescheduledList[size];
        }
    };

    /**
     * Returns 0 because no field is a file descriptor; only strings are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(trainName);
        parcel.writeString(trainNumber);
        parcel.writeString(source);
        parcel.writeString(destination);
        parcel.writeString(rescheduled_date);
        parcel.writeString(rescheduled_time);
        parcel.writeString(time_diff);
    }
}
