/*
 * Wraps one WebViewController inside a pull-to-refresh container. loadUrl stores the controller,
 * adds it as a full-size child and sets the refresh type, and most other methods then forward to
 * it. The refresh checks ask the controller whether it sits at the top or bottom of its content.
 * runFinishCallback, canRefreshDown, canRefreshUp and showView for non-HTML views read the
 * controller without a null check, so loadUrl must run first.
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

import com.uzmap.pkg.device.DeviceUtil;
import com.uzmap.pkg.util.HeaderMap;
import com.uzmap.pkg.widget2.LayoutUtils;
import com.uzmap.pkg.uzcore.control.PullRefreshView;

public class WebViewFrame extends PullRefreshView {

    private WebViewController webView;

    /**
     * Density read once, when the class loads, to turn content height into pixels on old SDKs.
     */
    private static float contentScale = ScreenInfo.density;

    public WebViewFrame( Context context ) {
        super( context );
    }

    @Override
    protected void runFinishCallback() {
        webView.dispatchScrollToBottom();
    }

    @Override
    protected boolean canRefreshDown() {
        return webView.getScrollY() == 0;
    }

    @Override
    protected boolean canRefreshUp() {
        // Before API 14, the bottom is where scaled content height equals scroll plus view height;
        // content 1000 at density 2 gives 2000, and scrollY 1200 with height 800 also gives 2000,
        // so refresh is allowed.
        if ( DeviceUtil.sdkInt < Build.VERSION_CODES.ICE_CREAM_SANDWICH ) {
            //sdk14 canScrollVertically(1)
            boolean isDown
                    = (int) ( webView.getContentHeight() * contentScale ) == webView.getScrollY() + webView.getHeight();
            return isDown;
        } else {
            // When the page cannot scroll down any further, it is at the bottom.
            return !webView.canScrollVertically( 1 );
        }


    }

    @Override
    public void loadUrl( WebViewController webview, String type ) {
        this.webView = webview;
        FrameLayout.LayoutParams params = LayoutUtils.createFrameMatchParams();
        ( (View) this.webView ).setLayoutParams( params );
        addView( (View) this.webView );
        setRefreshType( type );
    }

    @Override
    public String getUrl() {
        return webView != null ? webView.getUrl() : null;
    }

    @Override
    public void showView( View view, boolean isHtml, boolean useWebLoadingView ) {
        // HTML views join the frame directly, and other views are handed to the controller.
        if ( isHtml ) {
            addView( view );
        } else {
            webView.attachView( view, useWebLoadingView );
        }
    }

    @Override
    public void loadData( String funcName, HeaderMap headers ) {
        if ( webView != null ) {
            // The name argument is loaded as the URL, and the frame is marked loaded right after.
            webView.loadUrl( funcName, headers );
            setLoaded( true );
        }
    }

    @Override
    public String getName() {
        return webView != null ? webView.getName() : null;
    }

    @Override
    public void evaluateScript( String script, String cb ) {
        if ( webView != null ) {
            // The controller receives null as its callback, not the cb argument.
            webView.evaluateScript( script, null );
        }
    }

    @Override
    public void reload() {
        if ( webView != null ) {
            String funcName = webView.getUrl();
            // A missing URL becomes an empty string, and the reload goes through loadUrl with no
            // headers.
            if ( funcName == null ) {
                funcName = "";
            }
            webView.loadUrl( funcName, null );
        }
    }

    @Override
    public void setScrollable( boolean enabled ) {
        if ( webView != null ) {
            ( (View) webView ).setVerticalScrollBarEnabled( enabled );
        }
    }

    @Override
    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    @Override
    public WebViewController getWebView() {
        return webView;
    }

    public boolean isReady() {
        return ( webView != null ) && webView.isReady();
    }

    // the argument is ignored; loading is always enabled
    public void setLoadingEnabled( boolean enabled ) {
        if ( webView != null ) {
            webView.setLoadingEnabled( true );
        }
    }

    @Override
    public int getLayerType() {
        // Above API 17 with a controller set, the web view's own layer type is reported, and
        // otherwise the frame's.
        if ( DeviceUtil.sdkInt > Build.VERSION_CODES.JELLY_BEAN_MR1&&webView!=null) {
            return ( (View) this.webView ).getLayerType();
        }
        return super.getLayerType();
    }

    @Override
    public void setLayerType( int layerType, Paint paint ) {
        // Same API and controller test as getLayerType, so setting and reading the layer type stay
        // on the same view.
        if ( DeviceUtil.sdkInt > Build.VERSION_CODES.JELLY_BEAN_MR1 &&webView!=null) {
            ( (View) this.webView ).setLayerType( layerType, paint );
            return;
        }
        super.setLayerType( layerType, paint );
    }

    @Override
    public String toString() {
        // Produces "frameh[" plus the URL or "null", then "]@" and the hex hash code.
        return new StringBuilder().append( "frameh[" )
                                  .append( webView != null ? webView.getUrl() : "null" )
                                  .append( "]" )
                                  .append( "@" )
                                  .append( Integer.toHexString( hashCode() ) )
                                  .toString();
    }

}
