/*
 * Holds one train's row from the between-stations reply as twelve strings, including times, source
 * and destination names and codes, and the comma-joined running days and classes. It can be
 * written to a Parcel and rebuilt from one, with the field order kept the same on both sides.
 */
package com.example.abdul.IndianTrainEnquiry;

import android.os.Parcel;
import android.os.Parcelable;

public class TrainBetweenStationDetail implements Parcelable{

    String no,name,number,src_departure_time,dest_arrival_time,travel_time,sname,scode,dname,dcode,running_days,classes;

    /**
     * Built by TrainBetweenStation.showList, where running_days and classes are either
     * comma-joined codes of the entries marked "Y" or empty.
     */
    TrainBetweenStationDetail(String no, String name, String number, String src_departure_time,String dest_arrival_time,String travel_time,String sname,String scode,String dname,String dcode,String running_days,String classes) {

        this.no = no;
        this.name = name;
        this.number = number;
        this.src_departure_time = src_departure_time;
        this.dest_arrival_time = dest_arrival_time;
        this.travel_time = travel_time;
        this.sname = sname;
        this.scode = scode;
        this.dname = dname;
        this.dcode = dcode;
        this.running_days = running_days;
        this.classes = classes;
    }

    /**
     * Reads the twelve strings in exactly the order writeToParcel writes them; changing the order
     * on only one side would put values into the wrong fields.
     */
    protected TrainBetweenStationDetail(Parcel in) {
        no = in.readString();
        name = in.readString();
        number = in.readString();
        src_departure_time = in.readString();
        dest_arrival_time = in.readString();
        travel_time = in.readString();
        sname = in.readString();
        scode = in.readString();
        dname = in.readString();
        dcode = in.readString();
        running_days = in.readString();
        classes = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
dest.writeString(no);
dest.writeString(name);
dest.writeString(number);
dest.writeString(src_departure_time);
dest.writeString(dest_arrival_time);
dest.writeString(travel_time);
dest.writeString(sname);
dest.writeString(scode);
dest.writeString(dname);
dest.writeString(dcode);
dest.writeString(running_days);
dest.writeString(classes);
    }

    /**
     * Android looks up this static field to rebuild detail objects and arrays from a Parcel.
     */
    public static final Creator<TrainBetweenStationDetail> CREATOR = new Creator<TrainBetweenStationDetail>() {
        @Override
        public TrainBetweenStationDetail createFromParcel(Parcel in) {
            return new TrainBetweenStationDetail(in);
        }

        @Override
        public TrainBetweenStationDetail[] newArray(int size) {
            return new TrainBetweenStationDetail[size];
        }
    };
}
