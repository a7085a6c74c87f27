/*
 * Builds the host screen in code: a vertical layout with a fixed title text above an engine view
 * that takes all the remaining height. The view then starts the widget from its asset config.xml
 * and records the page titles the engine reports. Back, resume, pause and destroy are forwarded to
 * that view, so its lifecycle follows the activity's.
 */
package com.example.host;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uzmap.pkg.openapi.APIListener;
import com.uzmap.pkg.openapi.SuperWebview;
import com.uzmap.pkg.openapi.WebViewProvider;

/** A screen of the host app: its own title bar above the engine's view, which runs the shipped widget. */
public class HostActivity extends Activity {

    /**
     * Package-visible because SdkTest reads both the view and the last title directly.
     */
    SuperWebview webview;
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView bar = new TextView(this);
        bar.setText("Host app");
        layout.addView(bar);
        webview = new SuperWebview(this, null);
        // Height 0 with weight 1 lets the view fill whatever height the title text leaves.
        layout.addView(webview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
        webview.setApiListener(new APIListener() {
            @Override
            public void onReceivedTitle(WebViewProvider page, String text) {
                title = text;
            }
        });
        webview.start("file:///android_asset/widget/config.xml");
    }

    @Override
    public void onBackPressed() {
        // The activity's own back handling runs only when windowBack returns false, meaning the
        // engine had no page to go back to.
        if (!webview.windowBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        webview.onResume();
    }

    @Override
    protected void onPause() {
        // The view pauses before the activity's own onPause, as it is destroyed before
        // super.onDestroy below.
        webview.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        webview.destroy();
        super.onDestroy();
    }
}
