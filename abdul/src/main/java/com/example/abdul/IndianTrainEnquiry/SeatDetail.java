/*
 * Holds a date string and a status string for one seat entry, and lets Android pass it between
 * components as a Parcel by writing both strings and reading them back in the same order.
 */
package com.example.abdul.IndianTrainEnquiry;

import android.os.Parcel;
import android.os.Parcelable;

public class SeatDetail implements Parcelable {
String date,status;

    public SeatDetail(String date, String status) {
        this.date = date;
        this.status = status;
    }

    protected SeatDetail(Parcel in) {
        date = in.readString();
        status = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
dest.writeString(date);
dest.writeString(status);
    }

    /**
     * Android looks up this static field to rebuild SeatDetail objects and arrays from a Parcel.
     */
    public static final Creator<SeatDetail> CREATOR = new Creator<SeatDetail>() {
        @Override
        public SeatDetail createFromParcel(Parcel in) {
            return new SeatDetail(in);
        }

        @Override
        public SeatDetail[] newArray(int size) {
            return new SeatDetail[size];
        }
    };
}
