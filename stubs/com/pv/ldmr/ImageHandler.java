// Stand-in for the media SDK's local renderer layer (not the vendor's code): what shows the images
// pushed to the phone's photo renderer.
package com.pv.ldmr;

import android.graphics.Bitmap;

public interface ImageHandler {
    void showImage(Bitmap bitmap);
}
