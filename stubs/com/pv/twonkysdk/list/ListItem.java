// Stand-in for the media SDK's list item (not the vendor's code): a metadata-backed view of a
// device, container or media item.
package com.pv.twonkysdk.list;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.pv.twonkysdk.Enums;

public interface ListItem {
    Enums.Bookmark getBookmark();

    String getProperty(Enums.MetadataKey key);

    Enums.Bookmark getParentDevice();

    boolean isDirectory();

    Enums.UpnpClass getItemClass();

    Enums.ObjectType getType();

    Bitmap getBitmap(int width, int height, boolean keepAspect);

    Drawable getIconDrawable();

    Bitmap getIconBitmap();
}
