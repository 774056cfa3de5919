/*
 * Takes a region of the given bitmap and shows it in its own sub-panel window over the app, using
 * the caller's window token. show adds the window, move repositions it and remove takes it off;
 * move and remove do nothing before show or after remove. The window takes neither focus nor
 * touches, so events keep going to the views underneath.
 */
package com.philips.simplyshare.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * A floating copy of a dragged view that follows the finger; the registration point stays under
 * the finger.
 */
public class DragView extends View {
    private final Bitmap bitmap;
    private final int registrationX;
    private final int registrationY;
    private final WindowManager windowManager;
    private WindowManager.LayoutParams params;

    public DragView(Context context, Bitmap bitmap, int registrationX, int registrationY, int left, int top, int width,
            int height) {
        super(context);
        // Takes the region left, top, width, height of the source; the callers shown pass the
        // whole bitmap.
        this.bitmap = Bitmap.createBitmap(bitmap, left, top, width, height);
        this.registrationX = registrationX;
        this.registrationY = registrationY;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    public void show(IBinder windowToken, int touchX, int touchY) {
        // Places the window's top-left corner so that the registration point sits at the touch: a
        // touch at (300, 500) with registration (40, 25) puts the corner at (260, 475).
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, touchX - registrationX, touchY - registrationY,
                WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        // Left and top gravity make x and y absolute offsets from the top-left of the screen.
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.token = windowToken;
        windowManager.addView(this, params);
    }

    public void move(int touchX, int touchY) {
        if (params == null) {
            return;
        }
        params.x = touchX - registrationX;
        params.y = touchY - registrationY;
        windowManager.updateViewLayout(this, params);
    }

    public void remove() {
        if (params != null) {
            // Clearing params afterwards makes a second remove, or a later move, do nothing.
            windowManager.removeView(this);
            params = null;
        }
    }
}
