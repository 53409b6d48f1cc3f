/*
 * Shows the live status of one station on a train's route: the station name and code, its
 * scheduled arrival and departure times, the train's current position text, and either actual or
 * expected times with the delay. newInstance packs the values into fragment arguments, and
 * onViewCreated reads them back. It finds the chosen station's index p and the index rp of the
 * last stop the train has reached, then picks one of three displays by comparing rp with p. A
 * banner ad is then requested and made visible once it loads.
 */
package com.fensabex.railway.enquiry;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import my_list.LiveTrainDetail;

public class LeftActivity extends Fragment {

    /**
     * The argument keys written here are the ones onViewCreated reads back; list must contain the
     * station whose code is passed for p to point at it.
     */
    public static LeftActivity newInstance(String currentPosition, String station, String code, ArrayList<LiveTrainDetail> list) {
        LeftActivity fragment = new LeftActivity();
        Bundle args = new Bundle();
        args.putString("position", currentPosition);
        args.putString("station", station);
        args.putString("code", code);
        args.putSerializable("list", list);
        fragment.setArguments(args);
        return fragment;
    }

    TextView stationName, schdArr, actArr, schdDep, actDep, delay, currentPosition, arr, dep;
    /**
     * p is the index of the chosen station and rp the index of the last stop reached; both start
     * at 0, so when there is no match or no stop has been reached they refer to the first entry.
     * late holds the delay in minutes taken from the rp entry.
     */
    int p=0, rp=0,late;
    ArrayList<LiveTrainDetail> list=new ArrayList<LiveTrainDetail>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.left_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any exception below, such as a NumberFormatException from a time or delay string, ends
        // setup at that point, and the empty catch leaves the views set so far as they are.
        try {

        stationName = (TextView) view.findViewById(R.id.stationName);
        schdArr = (TextView) view.findViewById(R.id.schdArr);
        actArr = (TextView) view.findViewById(R.id.destnation);
        schdDep = (TextView) view.findViewById(R.id.reschdate);
        actDep = (TextView) view.findViewById(R.id.actDep);
        delay = (TextView) view.findViewById(R.id.delay);
        arr=(TextView)view.findViewById(R.id.arr);
        dep=(TextView)view.findViewById(R.id.dep);
        currentPosition = (TextView) view.findViewById(R.id.currentPosition);

        //loop for get the position
        list=(ArrayList<LiveTrainDetail>) getArguments().getSerializable("list");
        // Later matches overwrite earlier ones, so p and rp end up as the last matching indexes.
        for (int i=0; i < list.size(); i++){
            if ( list.get(i).code.equals(getArguments().getString("code")) ){
               p=i;
            }
            if ( list.get(i).has_arrived.equals("true") || list.get(i).has_departed.equals("true") ) {
                rp=i;
            }
        }

            // The delay comes from the last stop reached, so it is used to project times for
            // stations the train has not reached yet.
            late=Integer.parseInt(list.get(rp).latemin);

            // rp < p means the train has not reached this station yet, so the times shown are
            // projected and marked with an asterisk.
            if ( rp < p ){
                arr.setText("Exp. Arr");
                dep.setText("Exp. Dep");

                //add delay and expected arrival
                String[] sp=list.get(p).scharr.split(":");
                int h=Integer.parseInt(sp[0]);
                int m=Integer.parseInt(sp[1]);
                // Time is converted to minutes, the delay is added, and the result wraps at 24
                // hours; for example "23:50" with late 25 gives 1455 minutes, then h 0 and m 15,
                // shown as "*00:15".
                m=(h*60)+m+late;
                h=m/60%24;
                m=m%60;
                String expArr="*"+String.format("%02d:%02d",h,m);
                actArr.setText(expArr);

                //add delay and expected departure
                String dest=list.get(p).schdep;
                // "Destination" stands in for a departure time at the final stop, so it is shown
                // as is rather than parsed.
                if (dest.equals("Destination")){
                    actDep.setText("Destination");
                }
                else{
                    String[] sp1 = dest.split(":");
                    int h1 = Integer.parseInt(sp1[0]);
                    int m1 = Integer.parseInt(sp1[1]);
                    m1 = (h1 * 60) + m1 + late;
                    h1 = m1 / 60 % 24;
                    m1 = m1 % 60;
                    String expDep = "*" + String.format("%02d:%02d", h1, m1);
                    actDep.setText(expDep);
                }

                delay.setText("Delayed by " + late + " minute");
            }

            else if ( rp == p ){
                // Arrived and departed both true means the train left this station, so the actual
                // times are shown; arrived with departed false gives an actual arrival and a
                // projected departure; any other pair leaves the labels and times with their
                // layout text.
                if ( list.get(p).has_arrived.equals("true") && list.get(p).has_departed.equals("true") ){
                    arr.setText("Act. Arrived");
                    dep.setText("Act. Departed");
                    actArr.setText(list.get(p).actarr);
                    actDep.setText(list.get(p).actdep);
                    delay.setText("Delayed by "+late+" minute");
                }

                else if ( list.get(p).has_arrived.equals("true") && list.get(p).has_departed.equals("false") ){
                    arr.setText("Act. Arrived");
                    actArr.setText(list.get(p).actarr);
                    dep.setText("Exp. Departure");

                    //add delay and expected departure
                    if (list.get(p).schdep.equals("Destination")) actDep.setText("Destination");
                    else {
                    String[] sp = list.get(p).schdep.split(":");
                    int h = Integer.parseInt(sp[0]);
                    int m = Integer.parseInt(sp[1]);
                    m = (h * 60) + m + late;
                    h = m / 60 % 24;
                    m = m % 60;
                    String expDep = "*" + String.format("%02d:%02d", h, m);
                    actDep.setText(expDep);
                    }

                    delay.setText("Delayed by "+late+" minute");
                }
            }

            else{
                // rp > p means the train is already past this station, so the actual times are
                // shown and the delay text is taken from this station's own latemin instead of
                // late.
                arr.setText("Act. Arrived");
                dep.setText("Act. Departed");
                actArr.setText(list.get(p).actarr);
                actDep.setText(list.get(p).actdep);
                delay.setText("Delayed by "+list.get(p).latemin+" minute");
            }


        // These run only if the branch above did not throw, and they show the p entry's scheduled
        // times next to the chosen station's name and code.
        stationName.setText(getArguments().getString("station") + " (" + getArguments().getString("code") + ")");
        schdArr.setText(list.get(p).scharr);
        schdDep.setText(list.get(p).schdep);
        currentPosition.setText(getArguments().getString("position"));
        // banner ad, shown once loaded
           final  AdView mAdView;
            // The banner becomes visible only after a load succeeds; on failure it keeps the
            // visibility set in the layout.
            mAdView = (AdView) view.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    mAdView.setVisibility(View.VISIBLE);
                }
                @Override
                public void onAdFailedToLoad(int i) {
                }
            });

        } catch (Exception e){

        }
    }

}
