/*
 * Bundles fourteen string fields for one row of live train data so it can be parcelled between
 * Android components. Every value, including has_arrived, distance and latemin, is kept as a
 * String, and nothing here validates or converts them. The Parcel constructor and writeToParcel
 * form a pair that must list the fields in the same order.
 */
package my_list;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveTrainDetail implements Parcelable {
    public String no,name,code,has_arrived,has_departed,day,distance,scharr,schdep,actarr,actdep,scharr_date,actarr_date,latemin;

    public LiveTrainDetail(String no, String name, String code, String has_arrived, String has_departed, String day, String distance, String scharr, String schdep, String actarr, String actdep, String scharr_date, String actarr_date, String latemin) {
        this.no = no;
        this.name = name;
        this.code = code;
        this.has_arrived = has_arrived;
        this.has_departed = has_departed;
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
     * Restores the fields in the sequence written by writeToParcel. Adding a field means inserting
     * its readString and writeString at the same position in both methods; otherwise every later
     * field shifts by one.
     */
    protected LiveTrainDetail(Parcel in) {
        no = in.readString();
        name = in.readString();
        code = in.readString();
        has_arrived = in.readString();
        has_departed = in.readString();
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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument i is ignored. writeString accepts null and the matching readString then
     * returns null, so missing values round-trip as null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(no);
        parcel.writeString(name);
        parcel.writeString(code);
        parcel.writeString(has_arrived);
        parcel.writeString(has_departed);
        parcel.writeString(day);
        parcel.writeString(distance);
        parcel.writeString(scharr);
        parcel.writeString(schdep);
        parcel.writeString(actarr);
        parcel.writeString(actdep);
        parcel.writeString(scharr_date);
        parcel.writeString(actarr_date);
        parcel.writeString(latemin);
    }

}
