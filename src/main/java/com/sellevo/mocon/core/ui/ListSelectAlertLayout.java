/*
 * Shows a list of tappable text rows inside an AlertLayout, one row per Item, with each row's
 * click going to that item's listener. close dismisses the list through AlertLayout's static
 * close.
 */
package com.sellevo.mocon.core.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sellevo.mocon.R;

import java.util.ArrayList;

public class ListSelectAlertLayout {
    /**
     * Plain holder read directly by show: text fills the row, and listener handles the row's
     * click.
     */
    public static class Item{
        String text;
        View.OnClickListener listener;

        public Item(String text, View.OnClickListener listener) {
            this.text = text;
            this.listener = listener;
        }
    }
    public static void show(Context context, ArrayList<Item> itemList){
        AlertLayout layout=new AlertLayout(context);
        for(Item item: itemList) {
            // Inflating with the AlertLayout as parent, without attaching, gives the row layout
            // params from that parent before addViewInsertFirst places it.
            View v = LayoutInflater.from(context).inflate(R.layout.item_list_select_alert, layout, false);
            ((TextView)v.findViewById(R.id.item_list_select_alert_text)).setText(item.text);
            layout.addViewInsertFirst(v);
            v.setOnClickListener(item.listener);
        }
        layout.show();
    }

    public static void close(){
        AlertLayout.close();
    }
}
