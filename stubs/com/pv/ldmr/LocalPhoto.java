// Stand-in for the media SDK's local photo display (not the vendor's code): shows a pushed image in
// an ImageView (default mode) or hands it to the listener.
package com.pv.ldmr;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class LocalPhoto implements ImageHandler {
    public interface Listener {
        void onImageDownloaded(Bitmap bitmap);

        void onImageLoadFailure();
    }

    private final Listener listener;
    private boolean defaultMode = true;
    private ImageView view;

    public LocalPhoto(Context context, Listener listener) {
        this.listener = listener;
    }

    public void setDefaultMode(boolean defaultMode) {
        this.defaultMode = defaultMode;
    }

    public void setImageView(ImageView view) {
        this.view = view;
    }

    @Override
    public void showImage(Bitmap bitmap) {
        if (bitmap == null) {
            listener.onImageLoadFailure();
        } else if (defaultMode && view != null) {
            view.setImageBitmap(bitmap);
        } else {
            listener.onImageDownloaded(bitmap);
        }
    }

    public void release() {
        view = null;
    }
}
