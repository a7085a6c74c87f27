/*
 * Resolves content URIs through the application's ContentResolver. One helper reads the file-path
 * column from a media row. The other builds a ContactInfo from a contact row, and when that row
 * has no number column it makes a second query on the phone table keyed by contact id. On the
 * normal path each cursor it opens is closed before the method returns.
 */
package com.evdavex.content;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import com.evdavex.AppContext;
import com.evdavex.util.StringUtils;

public final class ContentUtils {

    /**
     * Returns the DATA column of the first row, with rows sorted newest first by date_added. The
     * result stays null when the query gives no cursor, or when the column lookup or read throws,
     * because the exception is swallowed.
     */
    public static String getDataPath(Uri uri) {
        Context context = AppContext.getContext();
        String data = null;
        String[] projection = new String[]{MediaStore.Images.ImageColumns.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, "date_added DESC");
        if (cursor != null) {
            try {
                int cIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                cursor.moveToFirst();
                data = cursor.getString(cIndex);
            } catch (Exception e) {
            } finally {
                // Closing in finally releases the cursor even when the read failed.
                cursor.close();
            }
        }
        return data;
    }

    public static ContactInfo getContactInfo(Uri uri) {
        Context context = AppContext.getContext();
        String name = "", phone = "";
        boolean valid = true;
        if (uri != null) {
            ContentResolver cr = context.getContentResolver();
            Cursor cursor = null;
            String id = BaseColumns._ID;
            String displayName = ContactsContract.Contacts.DISPLAY_NAME;
            String number = ContactsContract.CommonDataKinds.Phone.NUMBER;

            // Before Honeycomb the uri is queried with no projection or selection. From Honeycomb
            // on, only id, name and number are requested, limited to the row whose id equals the
            // uri's last path segment.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                cursor = cr.query(uri, null, null, null, null);
            } else {
                String[] projection = {id, displayName, number};
                String selection = id + "=?";
                // For a uri ending in /42 the selection is _id=? with the argument 42.
                String value = uri.getLastPathSegment();
                String[] selectionArgs = new String[]{value};
                String sortOrder = null;
                cursor = cr.query(uri, projection, selection, selectionArgs, sortOrder);
            }

            if (cursor != null && cursor.moveToFirst()) {
                int idx = cursor.getColumnIndex(id);
                int nameIdx = cursor.getColumnIndex(displayName);
                int phoneIdx = cursor.getColumnIndex(number);
                if (nameIdx > 0) {
                    name = cursor.getString(nameIdx);
                }
                if (phoneIdx > 0) {
                    phone = cursor.getString(phoneIdx);
                } else {
                    // No number column: look the number up by contact id
                    String cid = cursor.getString(idx);
                    // The contact id is concatenated into the selection, so this matches phone
                    // rows whose CONTACT_ID equals the id read from the first cursor. Only the
                    // first matching number is used.
                    Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + cid, null, null);
                    if (pCur != null && pCur.moveToFirst()) {
                        int pIndex = pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        phone = pCur.getString(pIndex);
                    }
                    if (pCur != null) {
                        pCur.close();
                    }
                }
            }

            if (cursor != null) {
                cursor.close();
            }
            // A contact counts as valid only when both a name and a phone were found. If either is
            // missing, the partial data is still returned with valid false.
            if (StringUtils.isEmpty(name) || StringUtils.isEmpty(phone)) {
                valid = false;
            }
        }
        ContactInfo info = new ContactInfo();
        info.name = name;
        info.phone = phone;
        info.valid = valid;
        return info;
    }

    /**
     * Plain result holder filled by getContactInfo. Name and phone start as empty strings and keep
     * them when no value is read.
     */
    public static class ContactInfo {
        public boolean valid;
        public String name;
        public String phone;

    }
}
