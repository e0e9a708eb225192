/*
 * Binds DrawerItems to rows inflated from the layout id given at construction, setting each row's
 * drawerIcon image and drawerTitle text from the item at that position.
 */
package com.obdevia.filestosd.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obdevia.filestosd.R;
import com.obdevia.filestosd.models.DrawerItems;

import java.util.List;

/**
 * Rows of the side drawer, each with its icon and title.
 */
public class DrawerItemsAdapter extends ArrayAdapter<DrawerItems> {
    /**
     * The row layout must contain views with the ids drawerIcon and drawerTitle, or getView throws
     * when it sets them.
     */
    private final int layout;

    public DrawerItemsAdapter(Context context, int layout, List<DrawerItems> items) {
        super(context, layout, items);
        this.layout = layout;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Recycled rows are reused as they are; both views are set again on every call, so no old
        // values remain.
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        DrawerItems item = getItem(position);
        ((ImageView) row.findViewById(R.id.drawerIcon)).setImageResource(item.getIcon());
        ((TextView) row.findViewById(R.id.drawerTitle)).setText(item.getTitle());
        return row;
    }
}
