/*
 * A ListView subclass that adds no behavior and offers only the constructor used when inflating
 * from XML.
 */
package com.philips.speakers.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ItemSettingListView extends ListView {

	public ItemSettingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
