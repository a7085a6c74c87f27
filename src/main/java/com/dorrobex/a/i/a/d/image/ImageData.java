/*
 * Holds raw image bytes with their MIME type; null or zero-length data counts as empty.
 */
package com.dorrobex.a.i.a.d.image;

public class ImageData {
    public byte[] data;
    public String mimeType;

    public boolean isEmpty(){
        return data == null || data.length == 0;
    }
}
