/*
 * Shows a list of rescheduled trains that arrives serialized in the launching Intent, along with a
 * toolbar whose arrow goes back and a banner ad. onCreate reads the list into the shared field and
 * then attaches an inner adapter. Each time a row is drawn, the adapter reads that same field and
 * binds the entry's fields into a recycled row through a view holder.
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import my_list.RescheduledList;

public class RescheduledTrainsShow extends AppCompatActivity {
    ListView listView;
    /**
     * Starts empty so getCount always has a list to size; onCreate replaces it with the Intent's
     * copy.
     */
    ArrayList<RescheduledList> list=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rescheduled_trains_show);

        //animation
        overridePendingTransition(R.anim.slide_in,R.anim.slide_out);

        //initialized toolbar
     try{
         // All setup runs in one try, so a failure at any step, such as missing extras, skips
         // every later step, including attaching the adapter and loading the ad.
         Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_button);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the activity is what makes the toolbar's arrow act as back navigation.
                finish();
            }
        });

        //initialized  list and deserialized object
        list=(ArrayList<RescheduledList>)getIntent().getExtras().getSerializable("list");
         //initialized listview
        listView=(ListView)findViewById(R.id.listView);
        // The adapter reads the list field on every call, so the list must be assigned before this
        // point.
        listView.setAdapter(new Adapter());

        //show advertisement
         final AdView mAdView=(AdView)findViewById(R.id.adView);
        AdRequest adRequest=new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        //make adview visible once an ad has loaded
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The ad view is revealed only after a successful load; on failure the empty
                // handler leaves its visibility unchanged.
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }
        });
     }catch(Exception e){}
    }
    public class Adapter extends BaseAdapter{
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the row object; getView indexes list by
            // position directly instead of calling this.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            LayoutInflater inflater=LayoutInflater.from(getBaseContext());
            ViewHolder holder=null;
            // A null v means there is no recycled row, so one is inflated and its text views are
            // looked up once and stored as its tag; a recycled row takes the holder back from that
            // tag.
            if (v==null){
                v=inflater.inflate(R.layout.custom_reschedule_list,parent,false);
                holder=new ViewHolder();
                holder.trainName=(TextView)v.findViewById(R.id.trainName);
                holder.trainNumber=(TextView)v.findViewById(R.id.trainNumber);
                holder.source=(TextView)v.findViewById(R.id.source);
                holder.destination=(TextView)v.findViewById(R.id.destnation);
                holder.reschddate=(TextView)v.findViewById(R.id.reschdate);
                holder.reschdtime=(TextView)v.findViewById(R.id.rechdtime);
                holder.time_diff=(TextView)v.findViewById(R.id.time_diff);
                v.setTag(holder);
            }
            else
                holder=(ViewHolder)v.getTag();
            try {

                holder.trainName.setText(list.get(position).trainName);
                holder.trainNumber.setText(list.get(position).trainNumber);
                holder.source.setText(list.get(position).source);
                holder.destination.setText(list.get(position).destination);
                // A null date throws here, and the catch leaves the rest of this row blank or
                // showing recycled text.
                holder.reschddate.setText("RESCHEDULED DATE - "+list.get(position).rescheduled_date.toUpperCase());
                holder.reschdtime.setText("RESCHEDULED TIME - "+list.get(position).rescheduled_time.toUpperCase());
                // The toUpperCase applies only to the literal "h", so a time_diff of 2 shows as
                // "TIME DELAY - 2H".
                holder.time_diff.setText("TIME DELAY - "+list.get(position).time_diff+"h".toUpperCase());

            }catch (Exception e){

            }

            return v;
        }
    }
    class ViewHolder{
        TextView trainName,trainNumber,source,destination,reschddate,reschdtime,time_diff;

    }
}
