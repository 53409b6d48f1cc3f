/*
 * Stores twelve strings for one train between two stations, from no and name through
 * src_departure_time, dest_arrival_time, travel_time, running_days and classes, and makes the
 * record Parcelable. The public constructor copies its arguments by position, which is easy to
 * misorder since all twelve parameters are Strings. CREATOR rebuilds instances through the
 * protected Parcel constructor, which must read the fields in the same order writeToParcel writes
 * them.
 */
package my_list;

import android.os.Parcel;
import android.os.Parcelable;

public class TrainBetweenStationDetail implements Parcelable {
    public String no,name,number,src_departure_time,dest_arrival_time,travel_time,sname,scode,dname,dcode,running_days,classes;

    /**
     * The compiler cannot catch swapped arguments here, so callers must pass values in the
     * declared order, for example sname before scode and dname before dcode.
     */
    public TrainBetweenStationDetail(String no, String name, String number, String src_departure_time, String dest_arrival_time, String travel_time, String sname, String scode, String dname, String dcode, String running_days, String classes) {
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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the wire format, running from no, name and number through to classes, and
     * the Parcel constructor mirrors it exactly.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(no);
        parcel.writeString(name);
        parcel.writeString(number);
        parcel.writeString(src_departure_time);
        parcel.writeString(dest_arrival_time);
        parcel.writeString(travel_time);
        parcel.writeString(sname);
        parcel.writeString(scode);
        parcel.writeString(dname);
        parcel.writeString(dcode);
        parcel.writeString(running_days);
        parcel.writeString(classes);
    }
}
