// Stand-in for the media SDK's list item (not the vendor's code). It reads "nmc:bookmark" for the
// bookmark, "ObjectType" for the type and "Resource@Path" for the file a media item stands for.
package com.pv.twonkysdk.list.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.pv.twonkysdk.Enums;
import com.pv.twonkysdk.list.ListItem;

import tmsdk.device.Icons;
import tmsdk.metadata.ItemMetadata;

public class ListItemImpl implements ListItem {
    public static final String PATH = "Resource@Path";
    public static final String PARENT_DEVICE = "nmc:parentDevice";
    public static final String DIRECTORY = "nmc:isContainer";

    private final ItemMetadata metadata;

    public ListItemImpl(ItemMetadata metadata) {
        this.metadata = metadata;
    }

    public ItemMetadata getMetadata() {
        return metadata;
    }

    @Override
    public Enums.Bookmark getBookmark() {
        return Enums.createBookmark(metadata.getValue(Enums.Metadata.BOOKMARK.propertyName()));
    }

    @Override
    public String getProperty(Enums.MetadataKey key) {
        String v = metadata.getValue(key.propertyName());
        return v == null ? "" : v;
    }

    @Override
    public Enums.Bookmark getParentDevice() {
        return Enums.createBookmark(metadata.getValue(PARENT_DEVICE));
    }

    @Override
    public boolean isDirectory() {
        return "true".equals(metadata.getValue(DIRECTORY));
    }

    @Override
    public Enums.UpnpClass getItemClass() {
        return Enums.UpnpClass.of(getType());
    }

    @Override
    public Enums.ObjectType getType() {
        String t = metadata.getValue(Enums.Metadata.OBJECT_TYPE.propertyName());
        try {
            return t == null ? Enums.ObjectType.UNKNOWN : Enums.ObjectType.valueOf(t);
        } catch (IllegalArgumentException e) {
            return Enums.ObjectType.UNKNOWN;
        }
    }

    /** The file for a photo, scaled down to about the size asked; otherwise the item's icon. */
    @Override
    public Bitmap getBitmap(int width, int height, boolean keepAspect) {
        String path = metadata.getValue(PATH);
        if (getType() == Enums.ObjectType.IMAGE && path != null) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 1;
            while (width > 0 && height > 0 && bounds.outWidth / (opts.inSampleSize * 2) >= width
                    && bounds.outHeight / (opts.inSampleSize * 2) >= height) {
                opts.inSampleSize *= 2;
            }
            Bitmap b = BitmapFactory.decodeFile(path, opts);
            if (b != null) {
                return b;
            }
        }
        return getIconBitmap();
    }

    @Override
    public Drawable getIconDrawable() {
        return Icons.iconFor(this);
    }

    @Override
    public Bitmap getIconBitmap() {
        Drawable d = getIconDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().copy(Bitmap.Config.ARGB_8888, false) : null;
    }

    @Override
    public String toString() {
        return getProperty(Enums.Metadata.TITLE) + " [" + getBookmark() + "]";
    }
}
