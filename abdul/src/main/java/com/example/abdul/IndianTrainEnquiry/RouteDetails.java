/*
 * Holds one stop of a train's route and makes it Parcelable so Android can pass it between
 * components. writeToParcel writes the twelve strings in a fixed sequence, and CREATOR rebuilds an
 * instance through the Parcel constructor, which reads them back in that same sequence.
 */
package com.example.abdul.IndianTrainEnquiry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One stop of a train's route; all twelve fields are strings.
 */
public class RouteDetails implements Parcelable{
    /**
     * Fields are package-private and have no getters, so other classes in this package read them
     * directly.
     */
    String no,distance,day,halt,route,code,fullname,lat,lng,state,scharr,schdep;
    /**
     * Arguments are stored unchanged and in parcel order; none is checked, so a null value is kept
     * and later written as a null string.
     */
    RouteDetails(String no, String distance, String day, String halt, String route, String code, String fullname, String lat, String lng, String state, String scharr, String schdep){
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
     * Reads the twelve fields in exactly the order writeToParcel writes them.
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
     * Android looks up this public static CREATOR field to unparcel the type; newArray returns an
     * array of nulls.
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
        // Zero means the parcel carries no special objects such as file descriptors.
        return 0;
    }

    /**
     * The write order here is the order the Parcel constructor expects.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(no);
        dest.writeString(distance);
        dest.writeString(day);
        dest.writeString(halt);
        dest.writeString(route);
        dest.writeString(code);
        dest.writeString(fullname);
        dest.writeString(lat);
        dest.writeString(lng);
        dest.writeString(state);
        dest.writeString(scharr);
        dest.writeString(schdep);
    }
}
