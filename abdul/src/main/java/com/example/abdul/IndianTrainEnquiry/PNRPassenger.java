/*
 * Holds one passenger's PNR details as four strings so they can travel between Android components
 * as a Parcelable. CREATOR hands each incoming Parcel to the protected constructor, and
 * writeToParcel produces the matching layout.
 */
package com.example.abdul.IndianTrainEnquiry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One passenger of a PNR: number, booking status, current status and coach position, all strings.
 */
public class PNRPassenger implements Parcelable{
    String no,booking_status,current_status,coach_position;
    PNRPassenger(String no, String booking_status, String current_status, String coach_position){
        this.no = no;
        this.booking_status = booking_status;
        this.current_status = current_status;
        this.coach_position = coach_position;
    }


    /**
     * Reads the four fields in exactly the order writeToParcel writes them.
     */
    protected PNRPassenger(Parcel in) {
        no = in.readString();
        booking_status = in.readString();
        current_status = in.readString();
        coach_position = in.readString();
    }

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

    /**
     * Returns 0 because none of the four string fields carries a file descriptor or other special
     * object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here is the parcel layout: number, booking status, current status, coach
     * position. Adding or reordering a field needs the same change in the Parcel constructor, or
     * every later field is read into the wrong slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(no);
        dest.writeString(booking_status);
        dest.writeString(current_status);
        dest.writeString(coach_position);
    }
}
