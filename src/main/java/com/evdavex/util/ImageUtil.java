/*
 * Resizes bitmaps and sets view backgrounds across API levels. scaleCenterCrop picks one of two
 * modes from ScreenInfo.isFitWidth. One mode scales so the image covers newWidth by newHeight and
 * trims the overflow equally from both sides. The other scales to newWidth and crops vertically
 * around the center. If creating a bitmap throws, the source is returned unchanged, and an
 * intermediate scaled bitmap is recycled when the crop produced a different object.
 */
package com.evdavex.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.uzmap.pkg.uzcore.ScreenInfo;

public final class ImageUtil {

    public static Bitmap scaleCenterCrop(Bitmap source, int newWidth, int newHeight) {

        if (source == null) return source;

        if (!ScreenInfo.isFitWidth()) {

            int sourceWidth = source.getWidth();
            int sourceHeight = source.getHeight();

            // Returns the source early only when the aspect ratios match and the source is
            // landscape, e.g. 400x200 to 200x100. Square or portrait sources with a matching ratio
            // are still rescaled.
            if (sourceWidth * newHeight == newWidth * sourceHeight && sourceWidth > sourceHeight) {
                return source;
            }

            // Compute the scaling factor so that the image covers the target
            // area, and the offset to crop from the overflowing side.
            int dx = 0, dy = 0;
            float scale;
            // Cross-multiplying compares aspect ratios without division; a wider source is scaled
            // by height and cropped in width. Example: 400x200 to 100x100 gives scale 0.5, a
            // scaled size of 200x100, and dx = round((100-200)*0.5) = -50, flipped to 50. Cropping
            // 50 from each side leaves 100x100.
            if (sourceWidth * newHeight > newWidth * sourceHeight) {
                scale = (float) newHeight / sourceHeight;
                dx = Math.round((newWidth - sourceWidth * scale) * 0.5f);
                if (dx < 0) {
                    dx = -dx;
                }
            } else {
                scale = (float) newWidth / sourceWidth;
                dy = Math.round((newHeight - sourceHeight * scale) * 0.5f);
                if (dy < 0) {
                    dy = -dy;
                }
            }

            // Now that we have the scaling factor, we can compute the
            // dimensions
            // of the temporary bitmap that we'll crop from.
            int xScale = Math.round(scale * sourceWidth);
            int yScale = Math.round(scale * sourceHeight);
            int scaledWidth = xScale;

            // Drop the horizontal offset when it exceeds the scaled width
            if (dx > scaledWidth) {
                dx = 0;
            }

            // Scale the image, then crop it.
            Bitmap scaled = null;
            try {
                scaled = Bitmap.createScaledBitmap(source, scaledWidth, yScale, true);
                // The crop keeps the scaled size minus the offset on each side. A rectangle that
                // falls outside the scaled bitmap makes createBitmap throw, and the catch then
                // returns source.
                final Bitmap result = Bitmap.createBitmap(scaled, dx, dy, scaled.getWidth() - dx * 2, scaled.getHeight() - dy * 2);
                // createBitmap can return the very same object when the crop covers the whole
                // bitmap, so recycling is skipped in that case to keep the result usable.
                if (!result.equals(scaled)) {
                    scaled.recycle();
                }
                return result;
            } catch (Exception e) {
                return source;
            }

        } else {
            // 用户指定宽度，自动计算图片比例
            try {
                // The height keeps the source aspect ratio. Example: a 300x600 source at width 150
                // becomes 150x300; with newHeight 200, startY = 50 and the crop is 150x200.
                int scaledHeight = Math.round(newWidth * source.getHeight() * 1.0f / source.getWidth());
                Bitmap scaled = Bitmap.createScaledBitmap(source, newWidth, scaledHeight, true);

                int startY = (scaled.getHeight() - newHeight) / 2;
                // When the scaled image is shorter than newHeight, startY clamps to 0 and the
                // whole image is kept, so the result can be shorter than requested.
                if (startY < 0) {
                    startY = 0;
                }
                final Bitmap result = Bitmap.createBitmap(scaled, 0, startY, scaled.getWidth(), scaled.getHeight() - 2 * startY);
                if (!result.equals(scaled)) {
                    scaled.recycle();
                }
                return result;
            } catch (Exception e) {
                return source;
            }
        }

    }

    public static void setBackgroundCompat(View view, Drawable drawable) {
        // View.setBackground exists only from API 16 (JELLY_BEAN); older versions use
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

}
