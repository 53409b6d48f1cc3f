/*
 * Shows a PNR result from the extras of the Intent that started it: train title, PNR, date,
 * stations, class, chart state and a ListView of passengers. The Bundle keys read here must match
 * the ones PNRStatus writes before calling startActivity. All setup sits in one try, so a missing
 * extra that causes an exception, such as a null train_name reaching toUpperCase, stops the setup
 * at that point. The text views bound after it then stay as inflated, and the passenger list gets
 * no adapter.
 */
package com.fensabex.railway.enquiry;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import my_list.PNRPassenger;

public class PNRStatusShow extends AppCompatActivity {

    Toolbar toolbar;
    TextView titleTextView, pnrTextView, bordingDate, bordingStation, fromStation,
                toStation, reservationUpto, class__, chart;

    String train_name;
    String train_num;
    String pnr;
    String failure_rate;
    String doj;
    String chart_prepared;
    String class_;
    String total_passengers;
    String date;
    String from_station;
    String boarding_point;
    String to_station;
    String reservation_upto;

    /**
     * Replaced in onCreate by the list from the Bundle. The initial empty list only matters if
     * onCreate stops before that line.
     */
    ArrayList<PNRPassenger> list = new ArrayList<>();

    InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pnrstatus_show);

        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

        try {

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.back_button);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            titleTextView = (TextView)findViewById(R.id.title);
            pnrTextView = (TextView)findViewById(R.id.pnr);

            // Can be null when the Intent carries no extras; the first getString below would then
            // throw and end setup.
            Bundle bundle  = getIntent().getExtras();

            bordingDate = (TextView)findViewById(R.id.bordingDate);
            bordingStation = (TextView)findViewById(R.id.bordingStation);
            fromStation = (TextView)findViewById(R.id.fromStation);
            toStation = (TextView)findViewById(R.id.toStation);
            reservationUpto = (TextView)findViewById(R.id.reservationUpto);
            class__ = (TextView)findViewById(R.id.class_);
            chart = (TextView)findViewById(R.id.chart);

            train_name = bundle.getString("train_name");
            train_num = bundle.getString("train_num");
            // Train number 12345 with name "express" is shown as "(12345) EXPRESS".
            titleTextView.setText("(" + train_num + ")" + " " + train_name.toUpperCase());
            pnr = bundle.getString("pnr");
            // Appending "" makes a null pnr show as the text "null" rather than an empty view.
            pnrTextView.setText(pnr + "");
            failure_rate = bundle.getString("failure_rate");
            doj = bundle.getString("doj");
            chart_prepared = bundle.getString("chart_prepared");
            chart.setText(chart_prepared);
            class_ = bundle.getString("class_");
            class__.setText(class_);
            total_passengers = bundle.getString("total_passengers");
            date = bundle.getString("date");
            bordingDate.setText(date);
            from_station = bundle.getString("from_station");
            fromStation.setText(from_station);
            boarding_point = bundle.getString("boarding_point");
            bordingStation.setText(boarding_point);
            to_station = bundle.getString("to_station");
            toStation.setText(to_station);
            reservation_upto = bundle.getString("reservation_upto");
            reservationUpto.setText(reservation_upto);
            // Unchecked cast of the Serializable that PNRStatus stored under "list".
            list = (ArrayList<PNRPassenger>)bundle.getSerializable("list");

            ListView pnrListView = (ListView)findViewById(R.id.pnrListView);
            // The adapter is attached last, so any earlier exception leaves the passenger list
            // without an adapter.
            pnrListView.setAdapter(new Adapter());

        }catch (Exception e){

        }
    }

    /**
     * One row per PNRPassenger in list; getItem and getItemId both return the position.
     */
    public class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = LayoutInflater.from(getBaseContext());

            ViewHolder holder = null;
            // Inflates passenger_detail only when there is no view to recycle, and keeps its
            // TextViews in a ViewHolder stored as the row view's tag.
            if(convertView == null){

                convertView = inflater.inflate(R.layout.passenger_detail, parent, false);

                holder = new ViewHolder();

                holder.passenger = (TextView)convertView.findViewById(R.id.passenger);
                holder.bookingStatus = (TextView)convertView.findViewById(R.id.bookingStatus);
                holder.currentStatus = (TextView)convertView.findViewById(R.id.currentStatus);

                convertView.setTag(holder);
            }else {

                holder = (ViewHolder) convertView.getTag();
            }
            try {

                // A passenger whose no is "1" is labelled "Passenger 1"; the status texts are
                // shown exactly as received.
                holder.passenger.setText("Passenger " + list.get(position).no);
                holder.bookingStatus.setText(list.get(position).booking_status);
                holder.currentStatus.setText(list.get(position).current_status);


            }catch (Exception e){

            }

            return convertView;
        }
    }

    class ViewHolder{

        TextView passenger, bookingStatus, currentStatus, coachStatus;
    }
}
