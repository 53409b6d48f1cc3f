/*
 * Lists a train's live status station by station inside a fragment. newInstance packs the list
 * into the fragment's argument bundle under "list", and onViewCreated reads it back into the
 * shared field. It then attaches an inner adapter that binds each entry's times, delay, day and
 * distance into a recycled row through a view holder. Because the list travels in the arguments,
 * it is still there if the system recreates the fragment.
 */
package com.fensabex.railway.enquiry;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import my_list.LiveTrainDetail;

public class RightActivity extends Fragment {
    ListView listView;
    ArrayList<LiveTrainDetail> list=new ArrayList<>();
    /**
     * Creating the fragment here rather than with the bare constructor puts the list into
     * getArguments before onViewCreated runs; the key must match the one read there.
     */
    public static RightActivity newInstance(ArrayList<LiveTrainDetail> list){
        RightActivity fragment = new RightActivity();
        Bundle args = new Bundle();
        args.putSerializable("list",list);
        fragment.setArguments(args);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Only inflates the layout; view lookup and list loading wait for onViewCreated, once the
        // view exists.
        return inflater.inflate(R.layout.right_layout, container, false);


    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A failure anywhere in this block, such as missing arguments, means no adapter is set, so
        // the list shows no rows.
        try{
            listView=(ListView)view.findViewById(R.id.listView2);
            list=(ArrayList<LiveTrainDetail>)getArguments().getSerializable("list");
            listView.setAdapter(new Adapter());
        }catch (Exception e){

        }


    }

    public class Adapter extends BaseAdapter{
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
        public View getView(int position, View v, ViewGroup parent) {
            LayoutInflater inflater=LayoutInflater.from(getContext());
            ViewHolder holder=null;
            if (v==null){
                v=inflater.inflate(R.layout.custom_live_train_status,parent,false);
                holder=new ViewHolder();
               holder.stationName=(TextView)v.findViewById(R.id.stationName);
                // scharr, actarr and actdep are bound to the ids source, destnation and rechdtime,
                // so a change to the layout has to keep these pairings.
                holder.scharr=(TextView)v.findViewById(R.id.source);
                holder.actarr=(TextView)v.findViewById(R.id.destnation);
                holder.schdep=(TextView)v.findViewById(R.id.schdep);
                holder.actdep=(TextView)v.findViewById(R.id.rechdtime);
                holder.latemin=(TextView)v.findViewById(R.id.latemin);
                holder.day=(TextView)v.findViewById(R.id.day);
                holder.distance=(TextView)v.findViewById(R.id.distance);
               v.setTag(holder);
            }
            else
                holder=(ViewHolder)v.getTag();
            // A throw from any setter leaves the later fields of this row blank or still holding a
            // recycled row's text.
            try{
                holder.stationName.setText(list.get(position).name);
                holder.scharr.setText(list.get(position).scharr);
                holder.actarr.setText(list.get(position).actarr);
                holder.schdep.setText(list.get(position).schdep);
                holder.actdep.setText(list.get(position).actdep);
                holder.latemin.setText(list.get(position).latemin);
                holder.day.setText(list.get(position).day);
                // Appends the unit with no space, so a distance of 120 shows as "120Km.".
                holder.distance.setText(list.get(position).distance+"Km.");

            }catch(Exception e){}

            return v;
        }
    }
   class ViewHolder{
        TextView response_code,error,stationName,scharr,actarr,schdep,actdep,latemin,day,distance,position,train_number,scharr_date,actarr_date;
    }
}
