/*
 * Holds the items of a rolling list and hands each one to subclasses for display. Items arrive one
 * at a time through addItem, and subclasses only build holders and bind single items.
 */
package com.sellevo.mocon.view;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class RollRecyclerViewAdapter<T> extends RecyclerView.Adapter{
    private ArrayList<T> rollData;

    public void setRollData(ArrayList<T> rollData){
        this.rollData=rollData;
    }

    public void addItem(T t){
        if(rollData==null)
            rollData=new ArrayList<>();
        rollData.add(t);
        // Notifies only the new last position, so existing rows keep their views and the insertion
        // can animate.
        notifyItemInserted(rollData.size()-1);
    }

    public void clearData(){
        if(rollData!=null){
            rollData.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateRollViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(rollData!=null)
            onBindRollViewHolder(rollData.get(position));
    }

    @Override
    public int getItemCount() {
        return rollData==null?0:rollData.size();
    }

    /**
     * These abstract methods are package-private, so subclasses must live in this package.
     */
    abstract RecyclerView.ViewHolder onCreateRollViewHolder(ViewGroup parent, int viewType);

    abstract void onBindRollViewHolder(T t);

}
