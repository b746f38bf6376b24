/*
 * Feeds health center names to a ListView: setHealthList swaps in the list and notifies the view,
 * and getView binds each name to a recycled or newly inflated row.
 */
package com.prilaria.ehapp.navigation.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilaria.ehapp.R;

import java.util.List;

public class MenuAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Held by reference, not copied, and null until setHealthList is first called, which getCount
     * reports as zero rows.
     */
    private List<String> healthList;

    public MenuAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setHealthList(List<String> healthList) {
        this.healthList = healthList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return healthList == null ? 0 : healthList.size();
    }

    @Override
    public String getItem(int position) {
        return healthList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift if the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = inflater.inflate(R.layout.view_side_menu_list_item, parent, false);
        } else {
            view = convertView;
        }

        // The row layout's root must be a TextView for this cast to hold; the name is also stored
        // as the tag so click handlers can read it from the clicked view.
        TextView textView = (TextView) view;
        String healthCenter = getItem(position);
        textView.setText(healthCenter);
        textView.setTag(healthCenter);
        return view;
    }
}
