/*
 * Holds twelve string values and is Parcelable, so a set of them can travel in an Intent or
 * Bundle. The Parcel constructor and writeToParcel both handle the fields in one fixed order, from
 * no through latemin.
 */
package com.example.abdul.IndianTrainEnquiry;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveTrainDetail implements Parcelable{
    String no,name,code,day,distance,scharr,schdep,actarr,actdep,scharr_date,actarr_date,latemin;
    /**
     * Each argument goes straight into the field of the same name, stored as the given string with
     * no parsing or checks.
     */
    LiveTrainDetail(String no, String name, String code, String day, String distance, String scharr, String schdep, String actarr, String actdep, String scharr_date, String actarr_date, String latemin){
        this.no = no;
        this.name = name;
        this.code = code;
        this.day = day;
        this.distance = distance;
        this.scharr = scharr;
        this.schdep = schdep;
        this.actarr = actarr;
        this.actdep = actdep;
        this.scharr_date = scharr_date;
        this.actarr_date = actarr_date;
        this.latemin = latemin;
    }


    /**
     * Reads the twelve strings in exactly the order writeToParcel writes them. A new field has to
     * be added at the same place in both methods, or later values shift into the wrong fields.
     */
    protected LiveTrainDetail(Parcel in) {
        no = in.readString();
        name = in.readString();
        code = in.readString();
        day = in.readString();
        distance = in.readString();
        scharr = in.readString();
        schdep = in.readString();
        actarr = in.readString();
        actdep = in.readString();
        scharr_date = in.readString();
        actarr_date = in.readString();
        latemin = in.readString();
    }

    /**
     * Used by the framework to rebuild instances from a Parcel. newArray only allocates a typed
     * array of the requested size.
     */
    public static final Creator<LiveTrainDetail> CREATOR = new Creator<LiveTrainDetail>() {
        @Override
        public LiveTrainDetail createFromParcel(Parcel in) {
            return new LiveTrainDetail(in);
        }

        @Override
        public LiveTrainDetail[] newArray(int size) {
            return new LiveTrainDetail[size];
        }
    };

    /**
     * Returns 0 because only strings are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(no);
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(day);
        dest.writeString(distance);
        dest.writeString(scharr);
        dest.writeString(schdep);
        dest.writeString(actarr);
        dest.writeString(actdep);
        dest.writeString(scharr_date);
        dest.writeString(actarr_date);
        dest.writeString(latemin);
    }
}
