/*
 * Keeps the two text views and the SmoothCheckBox of one duplicate-list row, looked up once when
 * the holder is made, so binding the row again needs no further view lookups.
 */
package com.garrilio.SimDatils.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilio.SimDatils.R;
import com.garrilio.SimDatils.classes.SmoothCheckBox;

public class DuplicateContactListHolder extends RecyclerView.ViewHolder {
    public TextView text1, text2;
    public SmoothCheckBox checkbox;

    public DuplicateContactListHolder(View itemView) {
        super(itemView);
        text1 = (TextView) itemView.findViewById(R.id.text1);
        text2 = (TextView) itemView.findViewById(R.id.text2);
        checkbox = (SmoothCheckBox) itemView.findViewById(R.id.checkbox);
    }
}
