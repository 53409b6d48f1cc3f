/*
 * Pairs a date with a status string and makes the pair parcelable. The Parcel constructor reads
 * date then status, matching writeToParcel, and CREATOR connects the two.
 */
package my_list;

import android.os.Parcel;
import android.os.Parcelable;

public class SeatDetail implements Parcelable {
    public String date,status;

    public SeatDetail(String date, String status) {
        this.date = date;
        this.status = status;
    }
    protected SeatDetail(Parcel in) {
        date = in.readString();
        status = in.readString();
    }

    public final static Creator<SeatDetail> CREATOR = new Creator<SeatDetail>() {
        @Override
        public SeatDetail createFromParcel(Parcel in) {
            return new SeatDetail(in);
        }

        @Override
        public SeatDetail[] newArray(int size) {
            return new SeatDetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Both values are written as plain strings; a null date or status is preserved as null on the
     * reading side.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(date);
        parcel.writeString(status);
    }

}
