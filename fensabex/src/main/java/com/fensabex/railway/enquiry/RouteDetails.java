/*
 * Holds one route stop as twelve strings that can be passed between Android components in a
 * Parcel. writeToParcel writes the fields in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order.
 */
package com.fensabex.railway.enquiry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Value holder for one stop of a train's route, all fields strings as the route reply gives them.
 */
public class RouteDetails implements Parcelable {
    /**
     * Every field is public and mutable, and none is parsed, so values such as distance or lat
     * stay as text.
     */
    public String no,distance,day,halt,route,code,fullname,lat,lng,state,scharr,schdep;

    public RouteDetails(String no, String distance, String day, String halt, String route, String code, String fullname, String lat, String lng, String state, String scharr, String schdep) {
        this.no = no;
        this.distance = distance;
        this.day = day;
        this.halt = halt;
        this.route = route;
        this.code = code;
        this.fullname = fullname;
        this.lat = lat;
        this.lng = lng;
        this.state = state;
        this.scharr = scharr;
        this.schdep = schdep;
    }
    /**
     * Twelve strings read in the order writeToParcel writes them.
     */
    protected RouteDetails(Parcel in) {
        no = in.readString();
        distance = in.readString();
        day = in.readString();
        halt = in.readString();
        route = in.readString();
        code = in.readString();
        fullname = in.readString();
        lat = in.readString();
        lng = in.readString();
        state = in.readString();
        scharr = in.readString();
        schdep = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild an instance and newArray to allocate arrays; the
     * Parcelable contract requires the field to be named CREATOR.
     */
    public static final Creator<RouteDetails> CREATOR = new Creator<RouteDetails>() {
        @Override
        public RouteDetails createFromParcel(Parcel in) {
            return new RouteDetails(in);
        }

        @Override
        public RouteDetails[] newArray(int size) {
            return new RouteDetails[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the contents hold no file descriptors, which is true because every field is a
        // string.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // A write added, dropped or moved here without the same change in the Parcel constructor
        // shifts every later field on read.
        parcel.writeString(no);
        parcel.writeString(distance);
        parcel.writeString(day);
        parcel.writeString(halt);
        parcel.writeString(route);
        parcel.writeString(code);
        parcel.writeString(fullname);
        parcel.writeString(lat);
        parcel.writeString(lng);
        parcel.writeString(state);
        parcel.writeString(scharr);
        parcel.writeString(schdep);
    }

}
