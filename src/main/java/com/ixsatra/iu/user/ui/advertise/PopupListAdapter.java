/*
 * Backs a list view with a fixed string array; each row is a platform single-line TextView, and an
 * item's id is its position.
 */
package com.ixsatra.iu.user.ui.advertise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** The choices of a popup list, one line each. */
public class PopupListAdapter extends BaseAdapter {
    private final Context context;
    private final String[] items;

    public PopupListAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused instead of inflating a new one; the cast holds because the root
        // of the platform simple_list_item_1 layout is a TextView.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(items[position]);
        return view;
    }
}
