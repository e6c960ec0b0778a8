/*
 * Callback that receives either a loaded bitmap or, on failure, a fallback bitmap.
 */
package com.fenrorio.graphics;

import android.graphics.Bitmap;

public interface BitmapCallBack {
    public void onBitmapReceived(Bitmap image);

    public void onBitmapFailed(Bitmap defaultImage);
}
