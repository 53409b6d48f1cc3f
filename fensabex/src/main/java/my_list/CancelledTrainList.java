/*
 * Holds eight text fields for one train entry and lets Android pass it between components as a
 * Parcel. The public constructor fills the fields directly, and writeToParcel flattens them as
 * strings in declaration order. CREATOR rebuilds an instance through the protected Parcel
 * constructor, which reads them back in that same order.
 */
package my_list;

import android.os.Parcel;
import android.os.Parcelable;

public class CancelledTrainList implements Parcelable {
    public String number,name,start_time,type,dcode,dname,scode,sname;
    public CancelledTrainList(String number, String name, String start_time, String type, String dcode, String dname, String scode, String sname) {
        this.number = number;
        this.name = name;
        this.start_time = start_time;
        this.type = type;
        this.dcode = dcode;
        this.dname = dname;
        this.scode = scode;
        this.sname = sname;
    }
    /**
     * Reads the fields in exactly the order writeToParcel writes them. Because every field is a
     * String, a reordering would not fail but would silently swap values, for example putting the
     * name into number.
     */
    protected CancelledTrainList(Parcel in) {
        number = in.readString();
        name = in.readString();
        start_time = in.readString();
        type = in.readString();
        dcode = in.readString();
        dname = in.readString();
        scode = in.readString();
        sname = in.readString();
    }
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(number);
        parcel.writeString(name);
        parcel.writeString(start_time);
        parcel.writeString(type);
        parcel.writeString(dcode);
        parcel.writeString(dname);
        parcel.writeString(scode);
        parcel.writeString(sname);


    }

}
