/*
 * Parcelable value object holding one passenger's number, booking status, current status and coach
 * position as four strings. The Parcel constructor and writeToParcel must keep the same field
 * order, because a Parcel is read back in exactly the sequence it was written. CREATOR is the
 * static field Android looks up to rebuild instances, one at a time or as arrays, when they cross
 * an Intent or Bundle.
 */
package my_list;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Value holder for one passenger of a PNR; the numbers and statuses stay as raw strings.
 */
public class PNRPassenger implements Parcelable {
    /**
     * All four may be null: readString and writeString carry null through a Parcel.
     */
    public String no,booking_status,current_status,coach_position;

    public PNRPassenger(String no, String booking_status, String current_status, String coach_position) {
        this.no = no;
        this.booking_status = booking_status;
        this.current_status = current_status;
        this.coach_position = coach_position;
    }
    /**
     * Reads no, booking_status, current_status, coach_position in the order writeToParcel writes
     * them.
     */
    protected PNRPassenger(Parcel in) {
        no = in.readString();
        booking_status = in.readString();
        current_status = in.readString();
        coach_position = in.readString();
    }

    /**
     * Both methods delegate to the Parcel constructor or a plain array allocation.
     */
    public static final Creator<PNRPassenger> CREATOR = new Creator<PNRPassenger>() {
        @Override
        public PNRPassenger createFromParcel(Parcel in) {
            return new PNRPassenger(in);
        }

        @Override
        public PNRPassenger[] newArray(int size) {
            return new PNRPassenger[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(no);
        parcel.writeString(booking_status);
        parcel.writeString(current_status);
        parcel.writeString(coach_position);
    }

}
