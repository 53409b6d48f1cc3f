/*
 * Holds one fare class as three strings (its code, its name and the fare) and is Parcelable, so a
 * list of them can travel in an Intent's extras.
 */
package com.example.abdul.IndianTrainEnquiry;

import android.os.Parcel;
import android.os.Parcelable;

public class FareList implements Parcelable {
    String fare,code,full_name;
    FareList(String code, String full_name, String fare){
        this.code = code;
        this.full_name = full_name;
        this.fare = fare;
    }

    /**
     * Reads code, full_name and fare in the order writeToParcel writes them. Changing one order
     * without the other would swap the fields.
     */
    protected FareList(Parcel in) {
        code = in.readString();
        full_name = in.readString();
        fare = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(full_name);
        dest.writeString(fare);
    }

    /**
     * Used by the framework to rebuild FareList objects from a Parcel.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<FareList> CREATOR = new Parcelable.Creator<FareList>() {
        @Override
        public FareList createFromParcel(Parcel in) {
            return new FareList(in);
        }

        @Override
        public FareList[] newArray(int size) {
            return new FareList[size];
        }
    };
}
