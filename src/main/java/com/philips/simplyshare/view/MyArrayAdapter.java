/*
 * Shows each string in a row inflated from settingview_list_item, which ArrayAdapter requires to
 * be a TextView.
 */
package com.philips.simplyshare.view;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.philips.simplyshare.R;

import java.util.List;

/**
 * The rows of the settings option list.
 */
public class MyArrayAdapter extends ArrayAdapter<String> {
    public MyArrayAdapter(Context context, List<String> items) {
        super(context, R.layout.settingview_list_item, items);
    }
}
