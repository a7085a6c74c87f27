/*
 * Ties each MIME type a canvas can encode to to its Android Bitmap compress format and a default
 * quality.
 */
package com.dorrobex.referer.ui.widget.canvas.model;

import android.graphics.Bitmap;

/**
 * The image types a canvas encodes to; an unknown or missing type is PNG, as in a browser.
 */
public enum ImageFormat {
    PNG("image/png", Bitmap.CompressFormat.PNG, 100),
    JPEG("image/jpeg", Bitmap.CompressFormat.JPEG, 92),
    WEBP("image/webp", Bitmap.CompressFormat.WEBP, 80);

    private final String mimeType;
    private final Bitmap.CompressFormat compressFormat;
    /**
     * This is the 0 to 100 quality passed to Bitmap compression. PNG is lossless, so its 100 does
     * not change the output.
     */
    private final int defaultQuality;

    ImageFormat(String mimeType, Bitmap.CompressFormat compressFormat, int defaultQuality) {
        this.mimeType = mimeType;
        this.compressFormat = compressFormat;
        this.defaultQuality = defaultQuality;
    }

    /**
     * Looks through the three constants in turn for an exact, case-sensitive match. A null or
     * unlisted type, such as "image/gif", falls through to PNG. A null argument does not throw,
     * because equals is called on the constant's own string.
     */
    public static ImageFormat fromMimeType(String mimeType) {
        for (ImageFormat format : values()) {
            if (format.mimeType.equals(mimeType)) {
                return format;
            }
        }
        return PNG;
    }

    public String getMimeType() {
        return mimeType;
    }

    public Bitmap.CompressFormat getCompressFormat() {
        return compressFormat;
    }

    public int getDefaultQuality() {
        return defaultQuality;
    }
}
