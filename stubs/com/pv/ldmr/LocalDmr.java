// Stand-in for the media SDK's local renderer devices (not the vendor's code): the phone's own AV
// player ("My Phone") and photo renderer appear as renderer devices, and the listener hears when
// they are ready.
package com.pv.ldmr;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.pv.twonkysdk.Enums;

import tmsdk.device.DeviceRegistry;
import tmsdk.device.Items;

public class LocalDmr implements ImageHandler {
    public interface Listener {
        void onPhotoDeviceReady();

        void onAvDeviceReady();
    }

    private volatile String avBookmark;
    private volatile String photoBookmark;

    public LocalDmr(final String photoName, final String avName, final Listener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            DeviceRegistry.add(Items.device("local-av", avName, Enums.ObjectType.RENDERER, "Local player", true,
                    "audio,video"), false, null);
            avBookmark = Items.deviceBookmark("local-av");
            listener.onAvDeviceReady();
            DeviceRegistry.add(Items.device("local-photo", photoName, Enums.ObjectType.RENDERER, "Local player", true,
                    "image"), false, null);
            photoBookmark = Items.deviceBookmark("local-photo");
            listener.onPhotoDeviceReady();
        });
    }

    /** The AV device's bookmark; null until the device is ready. */
    public String getAvBookmark() {
        return avBookmark;
    }

    public String getPhotoBookmark() {
        return photoBookmark;
    }

    @Override
    public void showImage(Bitmap bitmap) {
    }
}
