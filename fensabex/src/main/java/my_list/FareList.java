/*
 * Carries a code, full name and fare as strings that can be parcelled; writeToParcel and the
 * Parcel constructor must keep the order code, full_name, fare.
 */
package my_list;

import android.os.Parcel;
import android.os.Parcelable;

public class FareList implements Parcelable {
    public String code,full_name,fare;

    public FareList(String code, String full_name, String fare) {
        this.code = code;
        this.full_name = full_name;
        this.fare = fare;
    }
    protected FareList(Parcel in) {
        code = in.readString();
        full_name = in.readString();
        fare = in.readString();
    }
    /**
     * Android looks up this static field by the name CREATOR when unparcelling, so it must stay
     * public static and keep this name.
     */
    public static final Creator<FareList> CREATOR = new Creator<FareList>() {
        @Override
        public FareList createFromParcel(Parcel in) {
            return new FareList(in);
        }

        @Override
        public FareList[] newArray(int size) {
            return new FareList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(code);
        parcel.writeString(full_name);
        parcel.writeString(fare);

    }

}
