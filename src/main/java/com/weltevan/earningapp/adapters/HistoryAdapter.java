/*
 * Adapts a list of history entries to RecyclerView rows, one row per entry, each showing the
 * entry's title, its date and its coins with a leading plus sign. The adapter keeps the caller's
 * list by reference, so changes to that list appear once the adapter is notified.
 */
package com.weltevan.earningapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltevan.earningapp.R;
import com.weltevan.earningapp.model.HistoryPoints;

import java.util.ArrayList;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryHoldre> {

    private ArrayList<HistoryPoints> list=new ArrayList<>();
    Context context;
    public HistoryAdapter(Context context, ArrayList<HistoryPoints> list) {
        this.context=context;
        this.list=list;
    }

    @Override
    public HistoryHoldre onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot set to false, because RecyclerView attaches the row itself.
        View view=LayoutInflater.from(context).inflate(R.layout.hisotryitem,parent,false);
        return new HistoryHoldre(view);
    }

    @Override
    public void onBindViewHolder(HistoryHoldre holder, int position) {

        holder.name.setText(list.get(position).getTitle());
        holder.date.setText(list.get(position).getDate());
        // Coins of 25 display as "+25".
        holder.points.setText("+"+list.get(position).getCoins());

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class HistoryHoldre extends RecyclerView.ViewHolder{

        public TextView name,date,points;

        /**
         * View lookups happen once per holder and are reused each time the row is rebound.
         */
        public HistoryHoldre(View view) {
            super(view);
            name=view.findViewById(R.id.name);
            date=view.findViewById(R.id.datee);
            points=view.findViewById(R.id.points);
        }
    }
}
