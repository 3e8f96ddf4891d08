/*
 * Emits a downscaled copy of one bitmap to a single subscriber and then completes. The longer side
 * is capped at 320 pixels with the aspect ratio kept, and both sides are then rounded down to even
 * numbers. If scaling runs out of memory, the source bitmap is emitted unchanged.
 */
package com.brinedor.locker.rxkit.subscribe;

import android.graphics.Bitmap;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

public class CropImageOnSubscribe implements Observable.OnSubscribe<Bitmap> {
    private Bitmap sourceBitmap;
    private static final int MAX_PIX = 320;
    public CropImageOnSubscribe(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
    }

    @Override
    public void call(Subscriber<? super Bitmap> subscriber) {
        if (!subscriber.isUnsubscribed()) {
            Bitmap cropBitmap;
            try {
                cropBitmap = cropBitmap(sourceBitmap, MAX_PIX);
            } catch (OutOfMemoryError e) {
                // Falling back to the source still emits one value rather than letting the error
                // escape call.
                cropBitmap = sourceBitmap;
            }
            subscriber.onNext(cropBitmap);
        }
        subscriber.add(new MainThreadSubscription() {
            @Override
            protected void onUnsubscribe() {

            }
        });
        // onCompleted is reached even when the subscriber had already unsubscribed, in which case
        // nothing was emitted.
        subscriber.onCompleted();
    }


    private static Bitmap cropBitmap(Bitmap sourBitmap, int maxPix) {
        if (sourBitmap == null)
            return null;
        int zoomWidth = sourBitmap.getWidth();
        int zoomHeight = sourBitmap.getHeight();
        if (sourBitmap != null) {
            int nMax = Math.max(sourBitmap.getWidth(), sourBitmap.getHeight());
            // Example: a 1000x500 source has ratio 2.0, so the width becomes 320 and the height
            // 320 / 2.0 = 160. A 500x1000 source gives height 320 and width 160. Sides already at
            // or under 320 keep their size, apart from the even rounding below (321 becomes 320).
            if (nMax > maxPix) {
                float nWHRate = (float) sourBitmap.getWidth() / sourBitmap.getHeight();
                if (nWHRate > 1) {
                    zoomWidth = zoomWidth > maxPix ? maxPix : zoomWidth;
                    zoomHeight = (int) (zoomWidth / nWHRate);
                } else {
                    zoomHeight = zoomHeight > maxPix ? maxPix : zoomHeight;
                    zoomWidth = (int) (zoomHeight * nWHRate);
                }
            }
        }
        if (zoomWidth % 2 != 0 || zoomHeight % 2 != 0) {
            if (zoomWidth % 2 != 0) {
                zoomWidth -= 1;
            }
            if (zoomHeight % 2 != 0) {
                zoomHeight -= 1;
            }
        }
        Bitmap resultBitmap = Bitmap.createScaledBitmap(sourBitmap, zoomWidth, zoomHeight, true);
        return resultBitmap;
    }
}
