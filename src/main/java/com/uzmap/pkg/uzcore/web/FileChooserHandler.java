/*
 * Opens the chooser a page's file input asks for through the activity core and hands the picked
 * files back through the page's callback, then tells the chrome client that the chooser has
 * closed.
 */
package com.uzmap.pkg.uzcore.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.uzmap.pkg.uzcore.ActivityCoreManager;
import com.uzmap.pkg.uzcore.uzmodule.ActivityResult;
import com.uzmap.pkg.uzcore.webview.BaseChromeClient;

/**
 * Answers a page's file input: opens the chooser the page asks for and hands the picked files
 * back to the page.
 */
public class FileChooserHandler implements ActivityResult {

    private static final int REQUEST_CODE = 0x5A02;

    private final Activity activity;
    private final BaseChromeClient client;
    /**
     * The callback of the chooser now open; it is cleared after one answer, so a repeated result
     * does not answer again.
     */
    private ValueCallback<Uri[]> callback;

    public FileChooserHandler(Activity activity, BaseChromeClient client) {
        this.activity = activity;
        this.client = client;
    }

    public void open(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        this.callback = callback;
        Intent intent = params.createIntent();
        boolean started = ActivityCoreManager.getInstance(activity).startActivityForResult(this, intent, REQUEST_CODE, true);
        if (!started) {
            // A chooser that cannot start is answered as cancelled, so the page is not left
            // waiting and the client still hears it closed.
            onActivityResult(REQUEST_CODE, Activity.RESULT_CANCELED, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callback != null) {
            // parseResult gives the picked uris, or null for a cancel.
            callback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            callback = null;
        }
        // This runs even when no callback is left, so the chrome client's open chooser is always
        // cleared.
        client.onFileChooserClosed();
    }
}
