/*
 * Shows a small menu for one train and sends the user on to a detail screen. onCreate copies
 * number, name, classes, running_days and a RouteDetails list from the intent, then builds the
 * option labels: two when classes is absent, four when it is present. The Adapter renders those
 * labels. onItemClick maps the tapped position to an activity and repacks a subset of the stored
 * extras into a new bundle. Because positions index the label list, cases 2 and 3 can be reached
 * only when classes was non-null.
 */
package com.fensabex.railway.enquiry;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class DialogActivity extends AppCompatActivity implements AdapterView.OnItemClickListener
{
    /**
     * Copied from the intent extras in onCreate and forwarded to whichever screen is tapped.
     */
    String number,name;
    String running_days,class_avail,ActivityName;
    String response_code;

    /**
     * Menu labels; onItemClick's position cases rely on the order they are added in.
     */
    ArrayList<String>list=new ArrayList<>();
    /**
     * Route details received from the intent and forwarded unchanged to every target screen.
     */
    ArrayList<RouteDetails>list1=new ArrayList<>();
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because a window feature cannot be requested once the
        // content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_activity);

        // If the extras are missing, the catch ends setup before the adapter is set, leaving the
        // list view empty.
        try {

            Bundle bundle=getIntent().getExtras();
            number=bundle.getString("number");
            name=bundle.getString("name");
            class_avail=bundle.getString("classes");
            running_days=bundle.getString("running_days");
            list1=(ArrayList<RouteDetails>)bundle.getSerializable("list");

            // Whether classes is null decides between two and four labels, and so which positions
            // can be tapped.
            if (class_avail==null)
            {
                list.add("Live Status");
                list.add("Train Route");
            }
            else
            {
                list.add("Live Status");
                list.add("Train Route");
                list.add("Seat Availability");
                list.add("Fare Enquiry");
            }
            listView =(ListView)findViewById(R.id.listView);
            listView.setAdapter(new Adapter());
            listView.setOnItemClickListener(this);
        }catch (Exception E){}

    }

    class ViewHolder {
        TextView textView;
    }
    /**
     * Draws one TextView row per label, reusing inflated rows through the ViewHolder tag.
     */
    public class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed position rather than the label; onItemClick works from the
            // position alone.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(getBaseContext());
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.custom_dialog_activity, parent, false);
                /*setting holder*/
                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.textView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try
            {
                holder.textView.setText(list.get(position));

            } catch (Exception e) {
            }
            return convertView;
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {

        // The position equals the label index, so 0 to 3 follow the order set in onCreate.
        switch (position)
        {
            // Live status receives only name, number and the route list.
            case 0:
                ActivityName="LiveTrainStatus";
                Intent i=new Intent(getBaseContext(),LiveTrainStatus.class);
                Bundle bundle1=new Bundle();
                bundle1.putString("name",name);
                bundle1.putString("number",number);
                bundle1.putSerializable("list",list1);
                i.putExtras(bundle1);
                startActivity(i);
                break;

            // The route and seat screens also receive classes and running_days.
            case 1:
                ActivityName="TrainRoute";
                Intent intent=new Intent(getBaseContext(),TrainRoute.class);
                Bundle bundle=new Bundle();
                bundle.putString("name",name);
                bundle.putString("number",number);
                bundle.putString("classes",class_avail);
                bundle.putString("running_days",running_days);
                bundle.putSerializable("list",list1);
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            case 2:
                ActivityName="SeatAvailability";
                Intent intent2=new Intent(getBaseContext(),SeatAvailability.class);
                Bundle bundle2=new Bundle();
                bundle2.putString("name",name);
                bundle2.putString("number",number);
                bundle2.putString("classes",class_avail);
                bundle2.putString("running_days",running_days);
                bundle2.putSerializable("list",list1);
                intent2.putExtras(bundle2);
                startActivity(intent2);
                break;

            // Fare enquiry receives the same three extras as live status.
            case 3:
                ActivityName="FareEnquiry";
                Intent intent3=new Intent(getBaseContext(),FareEnquiry.class);
                Bundle bundle3=new Bundle();
                bundle3.putString("name",name);
                bundle3.putString("number",number);
                bundle3.putSerializable("list",list1);
                intent3.putExtras(bundle3);
                startActivity(intent3);
                break;
        }
    }
    /**
     * Returns true only when the mobile or Wi-Fi network reports CONNECTED; any other state, or a
     * type the device lacks, gives false.
     */
    private boolean checkInternetConnection(){
        boolean conn;
        ConnectivityManager check=(ConnectivityManager)getBaseContext().getSystemService(this.getBaseContext().CONNECTIVITY_SERVICE);
        NetworkInfo mobile = check.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = check.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if((mobile!=null&&mobile.getState()== NetworkInfo.State.CONNECTED)||(mobile!=null&&mobile.getState()==NetworkInfo.State.CONNECTED)||(wifi!=null&&wifi.getState()==NetworkInfo.State.CONNECTED))

        {
            conn= true;
        }
        else if((mobile!=null&&mobile.getState()==NetworkInfo.State.DISCONNECTED)||(wifi!=null&&wifi.getState()==NetworkInfo.State.DISCONNECTED))
        {
            conn=false;
        }
        else
        {
            conn=false;
        }
        return conn;
    }
}
