/*
 * Extends the web view contract with the controls the frame and modules use. These cover the user
 * agent, the loading indicator, JavaScript calls and event listeners, and page lifecycle callbacks
 * for start, finish, progress and title. It also covers scrolling queries, binding to script
 * windows and a PageView container, and layout sizes. WebViewFrame depends on its scroll queries
 * to decide when pull-to-refresh may start.
 */
package com.uzmap.pkg.uzcore;

import android.graphics.Bitmap;
import android.view.View;

import com.uzmap.pkg.openapi.WebViewProvider;
import com.uzmap.pkg.uzcore.control.PageView;
import com.uzmap.pkg.uzcore.uzmodule.ScriptWindow;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.options.EventContext;
import com.uzmap.pkg.uzcore.uzmodule.options.HeaderConfig;

public interface WebViewController extends UZWebView {

    public void setUserAgent( String userAgent, boolean append );

    public void setLoadingVisible( boolean visible );

    public void setBounceEnabled( boolean enabled );

    /**
     * Redeclares the inherited handleEvent with the same signature.
     */
    public void handleEvent( EventContext cb );

    public void removeEventListener( String name );

    public boolean callJs( String name, Object data );

    public void setBackgroundColor( String color );

    /**
     * Page callbacks arrive in load order: onPageStarted, onProgressChanged updates,
     * onReceivedTitle, onPageFinished.
     */
    public void onPageStarted( String url, Bitmap favicon, boolean preferId );

    public void onPageFinished( String url, boolean topmostOnly );

    public void onProgressChanged( int progress );

    public void onReceivedTitle( String title );

    /**
     * WebViewFrame.showView routes non-HTML views here, passing its useWebLoadingView flag as
     * replace.
     */
    public void attachView( View view, boolean replace );

    public Object invokeModule(String moduleName, String method, UZModuleContext mContext );

    public void setRequestedOrientation( int style );

    public void onPause();

    public void onResume();

    public String resolvePath( String path );

    public int getLayoutHeight();

    public int getScreenWidth();

    /**
     * WebViewFrame always calls this with true.
     */
    public void setLoadingEnabled( boolean enabled );

    public boolean isLoaded();

    public boolean isDestroyed();

    public boolean handleKeyEvent( int keyCode );

    public int getWidthDp();

    public int getHeightDp();

    public boolean isVisible();

    public boolean isFullscreen();

    public boolean isScrollable();

    public String getWindowUrl();

    /**
     * Redeclared from UZWebView, where the same method already exists.
     */
    @Override
    public String getName();

    public void setName( String name );

    public ScriptWindow getScriptWindow();

    public void setWindow( ScriptWindow win );

    public ScriptWindow getRootWindow();

    public void setHeader( HeaderConfig hConfig, boolean immediately );

    public PageView getContainer();

    public void setContainer( PageView pView );

    public void onStart();

    public void onStop();

    public boolean scrollPageDown( boolean bottom );

    public boolean scrollPageUp( boolean top );

    public boolean scrollContentBy( int dx, int dy );

    public boolean scrollContentTo( int x, int y );

    /**
     * WebViewFrame triggers this when its pull-up finish callback runs.
     */
    public void dispatchScrollToBottom();

    /**
     * WebViewFrame passes 1 on SDK 14 and later to ask whether the page can scroll further down.
     */
    public boolean canScrollVertically( int direction );

    /**
     * WebViewFrame treats a value of 0 as the top, where pull-down refresh is allowed.
     */
    public int getScrollY();

    public void scrollTo( int x, int y );

    public boolean isReady();

    public int getHeight();

    /**
     * On older SDKs WebViewFrame multiplies this by screen density before comparing it with scroll
     * offset plus height.
     */
    public int getContentHeight();

    public WebViewProvider getViewProvider();

    public void setScaleEnabled( boolean enabled );

    public void setAllowEdit( boolean enabled );

}
