/*
 * Displays one PNR result. Each value arrives in the intent's extras under the keys PNRStatus
 * writes and is copied into a field; most are also set on a TextView, and the passenger list feeds
 * a ListView. The screen does no fetching or parsing of its own, so its contents stay fixed for
 * the life of the activity.
 */
package com.example.abdul.IndianTrainEnquiry;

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

public class PNRStatusShow extends AppCompatActivity
{
    TextView titleTextView,pnrTextView,bordingDate,bordingStation,fromStation,toStation,reservationUpto,class__,chart;
    ArrayList<PNRPassenger> list=new ArrayList<>();
    String train_name,train_num,pnr,failure_rate,doj,chart_prepared,class_,total_passengers,date,from_station,boarding_point,to_station,reservation_upto;
    InterstitialAd interstitial;
    Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pnrstatus_show);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_button);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        titleTextView=(TextView)findViewById(R.id.title);
        pnrTextView=(TextView) findViewById(R.id.pnr);
        Bundle bundle=getIntent().getExtras();
        bordingDate=(TextView)findViewById(R.id.bordingDate);
        bordingStation=(TextView)findViewById(R.id.bordingStation);
        fromStation=(TextView)findViewById(R.id.fromStation);
        toStation=(TextView)findViewById(R.id.toStation);
        reservationUpto=(TextView)findViewById(R.id.reservationUpto);
        class__=(TextView) findViewById(R.id.class_);
        chart=(TextView)findViewById(R.id.chart);
         // Each getString here reads a key that PNRStatus puts. A missing key gives null, and
         // train_name.toUpperCase below would then throw.
         train_name=bundle.getString("train_name");
         train_num=bundle.getString("train_num");
        // The title reads "(num) NAME"; for example, train_num "12345" and train_name "Express"
        // give "(12345) EXPRESS".
        titleTextView.setText("("+train_num+")"+" "+train_name.toUpperCase());
         pnr=bundle.getString("pnr");
        // Concatenating with "" turns a null pnr into the text "null" instead of failing.
        pnrTextView.setText(""+pnr);
         // failure_rate, doj and total_passengers are stored in fields but not shown on any view.
         failure_rate=bundle.getString("failure_rate");
        doj=bundle.getString("doj");
        chart_prepared=bundle.getString("chart_prepared");
        chart.setText(chart_prepared);
        class_=bundle.getString("class_");
        class__.setText(class_);
        total_passengers=bundle.getString("total_passengers");
        date=bundle.getString("date");
        bordingDate.setText(date);
        from_station=bundle.getString("from_station");
        fromStation.setText(from_station);
        boarding_point=bundle.getString("boarding_point");
        bordingStation.setText(boarding_point);
        to_station=bundle.getString("to_station");
        toStation.setText(to_station);
        reservation_upto=bundle.getString("reservation_upto");
        reservationUpto.setText(reservation_upto);
        // Replaces the empty starting list with the extra. Adapter.getCount reads list.size(), so
        // the extra must be present.
        list=(ArrayList<PNRPassenger>)bundle.getSerializable("list");
        ListView pnrListView=(ListView)findViewById(R.id.pnrListView);
        pnrListView.setAdapter(new Adapter());
    }
    /**
     * Gives one passenger_detail row per PNRPassenger, with its number, booking status, current
     * status and coach position. Recycled rows reuse the holder kept in their tag.
     */
    public class Adapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return list.size();
        }

        @Override
        public Object getItem(int position)
        {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            LayoutInflater inflater = LayoutInflater.from(getBaseContext());
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.passenger_detail, parent, false);
                holder = new ViewHolder();
                holder.passenger = (TextView) convertView.findViewById(R.id.passenger);
                holder.bookingStatus = (TextView) convertView.findViewById(R.id.bookingStatus);
                holder.currentStatus=(TextView)convertView.findViewById(R.id.currentStatus);
                holder.coachStatus=(TextView)convertView.findViewById(R.id.coachStatus);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            try
            {
                // The label is "Passenger " plus the no string from the response; for example, no
                // "1" gives "Passenger 1".
                holder.passenger.setText("Passenger "+list.get(position).no);
                holder.bookingStatus.setText(list.get(position).booking_status);
                holder.currentStatus.setText(list.get(position).current_status);
                holder.coachStatus.setText(list.get(position).coach_position);
            }
            catch (Exception e)
            {

            }
            return convertView;
        }
    }

    class ViewHolder
    {
        TextView passenger,bookingStatus,currentStatus,coachStatus;
    }
}
