/*
 * A TextView subclass that adds nothing and can be built only in code, from a Context.
 */
package com.philips.speakers.item;

import android.content.Context;
import android.widget.TextView;

public class ItemSettingView extends TextView {

	public ItemSettingView(Context context) {
		super(context);

	}
}
