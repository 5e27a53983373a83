/*
 * Lists duplicate contacts in a RecyclerView as rows of name, number and a check box, where a
 * checked row is marked for deletion. The adapter keeps no selection state of its own. The
 * selection lives in the static lists NameFragment.deleteNameList and
 * NumberFragment.deleteNumberList: onBindViewHolder reads them to restore each box, and the check
 * listener writes to them when the user toggles one. The static DuplicateActivity.type decides
 * which list restores a box.
 */
package com.garrilio.SimDatils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilio.SimDatils.R;
import com.garrilio.SimDatils.activity.DuplicateActivity;
import com.garrilio.SimDatils.classes.DuplicateContactItem;
import com.garrilio.SimDatils.classes.SmoothCheckBox;
import com.garrilio.SimDatils.fragment.NameFragment;
import com.garrilio.SimDatils.fragment.NumberFragment;

import java.util.List;

public class DuplicateContactListAdapter extends RecyclerView.Adapter<DuplicateContactListHolder>{

    private List<DuplicateContactItem> itemList;
    private Context context;

    public DuplicateContactListAdapter(Context context, List<DuplicateContactItem> itemList) {
        this.itemList = itemList;
        this.context = context;
    }

    @Override
    public DuplicateContactListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, null);
        return new DuplicateContactListHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(DuplicateContactListHolder holder, final int position) {

        // Any exception while binding, such as a null DuplicateActivity.type, is caught and
        // dropped, so the row may be left partly filled.
        try
        {
            holder.text1.setText(itemList.get(position).getName());
            holder.text2.setText(itemList.get(position).getNumber());

            // For type "number", a box is checked when the row's name is in deleteNameList; for
            // "name", when its number is in deleteNumberList. Any other type leaves the box in
            // whatever state the holder already had.
            if(DuplicateActivity.type.equalsIgnoreCase("number"))
            {
                if(NameFragment.deleteNameList.contains(itemList.get(position).getName()))
                    holder.checkbox.setChecked(true);
                else
                    holder.checkbox.setChecked(false);
            }
            else if(DuplicateActivity.type.equalsIgnoreCase("name"))
            {
                if(NumberFragment.deleteNumberList.contains(itemList.get(position).getNumber()))
                    holder.checkbox.setChecked(true);
                else
                    holder.checkbox.setChecked(false);
            }


            // A new listener replaces the one from this holder's previous bind and captures the
            // current position.
            holder.checkbox.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                    // The listener acts only while the box reports itself pressed, so the
                    // setChecked calls made from code above do not add to or remove from the
                    // delete lists.
                    if(checkBox.isPressed()) {
                        if (isChecked) {
                            // Both lists change together, whatever DuplicateActivity.type is.
                            NameFragment.deleteNameList.add(itemList.get(position).getName());
                            NumberFragment.deleteNumberList.add(itemList.get(position).getNumber());
                        }
                        else {
                            NameFragment.deleteNameList.remove(itemList.get(position).getName());
                            NumberFragment.deleteNumberList.remove(itemList.get(position).getNumber());
                        }
                    }
                }
            });
        }
        catch (Exception e){e.toString();}
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position makes each row its own view type, so RecyclerView only reuses a
     * holder for the position it was created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
