/*
 * ArrayAdapter that draws a navigation drawer list from an array of items, each row showing an
 * icon resource and a name. Each getView call inflates a fresh row. An item whose visibility is
 * GONE still takes its position but renders as an empty View.
 */
package com.selsavan.openlms.service;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavan.openlms.R;
import com.selsavan.openlms.dto.ObjectDrawerItem;

import net.selsavan.eisdigital.base.dao.InstFormConfigDao;

public class DrawerItemCustomAdapter extends ArrayAdapter<ObjectDrawerItem> {

    Context mContext;
    int layoutResourceId;
    ObjectDrawerItem data[] = null;
    InstFormConfigDao instFormConfigDao;

    public DrawerItemCustomAdapter(Context mContext, int layoutResourceId, ObjectDrawerItem[] data) {

        super(mContext, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.data = data;
        instFormConfigDao = new InstFormConfigDao(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The stored context is cast to Activity to get its inflater, so the adapter must be built
        // with an Activity.
        LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();

        // The passed convertView is ignored, so no row views are reused between calls.
        convertView = inflater.inflate(layoutResourceId, parent, false);

        ImageView imageViewIcon = convertView.findViewById(R.id.imageViewIcon);
        TextView textViewName = convertView.findViewById(R.id.textViewName);
        ObjectDrawerItem folder = data[position];


        // Icon and name are set before the visibility check, even for rows that are then replaced.
        imageViewIcon.setImageResource(folder.icon);
        textViewName.setText(folder.name);
        if (folder.visibility == View.GONE) {
            // The filled row is dropped and an empty View is returned, so the hidden item shows no
            // icon or text.
            convertView = new View(getContext());
        }

        return convertView;
    }

}
