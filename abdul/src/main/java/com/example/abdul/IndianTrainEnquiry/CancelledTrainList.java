/*
 * Holds one cancelled train's number, name, start time, type and destination and source codes and
 * names, and can be written to and rebuilt from a Parcel.
 */
package com.example.abdul.IndianTrainEnquiry;

import android.os.Parcel;
import android.os.Parcelable;

public class CancelledTrainList implements Parcelable {
    String type;
    String name;
    String number;
    String start_time;
    String scode;
    String sname;
    String dcode;
    String dname;

    /**
     * The parameters put the destination before the source, so callers must pass dcode and dname
     * ahead of scode and sname.
     */
    CancelledTrainList(String number, String name, String start_time, String type, String dcode, String dname, String scode, String sname) {
        this.number = number;
        this.name = name;
        this.start_time = start_time;
        this.type = type;
        this.dcode=dcode;
        this.dname=dname;
        this.scode=scode;
        this.sname=sname;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor, or values land in
        // the wrong fields.
        dest.writeString(number);
        dest.writeString(name);
        dest.writeString(start_time);
        dest.writeString(type);
        dest.writeString(dcode);
        dest.writeString(dname);
        dest.writeString(scode);
        dest.writeString(sname);
    }

    protected CancelledTrainList(Parcel in) {
        number=in.readString();
        name=in.readString();
        start_time=in.readString();
        type=in.readString();
        dcode=in.readString();
        dname=in.readString();
        scode=in.readString();
        sname=in.readString();
    }
    /**
     * Lets Android rebuild single instances and arrays from a Parcel through the protected
     * constructor.
     */
    public static final Creator<CancelledTrainList> CREATOR = new Creator<CancelledTrainList>() {
        @Override
        public CancelledTrainList createFromParcel(Parcel in) {
            return new CancelledTrainList(in);
        }

        @Override
        public CancelledTrainList[] newArray(int size) {
            return new CancelledTrainList[size];
        }
    };
}
