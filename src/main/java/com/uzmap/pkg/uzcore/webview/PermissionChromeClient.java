/*
 * Connects WebView permission and file chooser requests to the host activity. Audio and video
 * capture requests are mapped to the RECORD_AUDIO and CAMERA permissions and requested through the
 * base class. The callback then grants or denies the whole request. File choosing allows one
 * FileChooserHandler at a time.
 */
package com.uzmap.pkg.uzcore.webview;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.uzmap.pkg.util.StringArrayBuilder;
import com.uzmap.pkg.uzcore.web.FileChooserHandler;

public class PermissionChromeClient extends BaseChromeClient {

	PermissionChromeClient(Activity context) {
		super(context);
	}
	
	@Override
	public void onPermissionRequest(final PermissionRequest request) {
		final String[] resources = request.getResources();
		Uri origin = request.getOrigin();
		if (resources != null) {
			StringArrayBuilder builder = new StringArrayBuilder(resources.length);
			for (int i = 0; i < resources.length; i++) {
				// Resource types other than audio and video capture add no permission, but they
				// are still part of the grant below.
				if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resources[i])) {
					builder.add(Manifest.permission.RECORD_AUDIO);
				} else if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resources[i])) {
					builder.add(Manifest.permission.CAMERA);
				}
			}
			requestPermissions(origin, builder.toArray(), new PermissionCallback() {
				@Override
				public void onResult(Uri url, boolean authorized, boolean isSymbol) {
					if (authorized) {
						// Grants the full original resources array, not just the mapped ones.
						request.grant(resources);
					} else {
						request.deny();
					}
				}
			});
		} else {
			// A request with no resource list is handed to the base class.
			super.onPermissionRequest(request);
		}
	}
	
	@Override
	public void onPermissionRequestCanceled(PermissionRequest request) {
		cancelPermissionRequest();
	}
	
	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
		// While a chooser is already set, a new request gets null at once, and true is returned
		// because the callback has been answered.
		if (fileChooser != null) {
			filePathCallback.onReceiveValue(null);
			return true;
		}
		fileChooser = new FileChooserHandler(activity, this);
		((FileChooserHandler)fileChooser).open(filePathCallback, fileChooserParams);
		return true;
	}
}
