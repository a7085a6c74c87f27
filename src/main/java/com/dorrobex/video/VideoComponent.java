/*
 * Exposes a "video" view type to scripts. createView builds a VideoElement and registers it with
 * the context's view holder, getConverter hands every view the one shared VideoPropertyHandler,
 * getBridgeObject advertises the callable method names, and invoke routes those names to the
 * element. update switches event delivery on the element for each event and passes other events to
 * the parent class. destroy undoes the holder registration and releases the element before the
 * parent's cleanup.
 */
package com.dorrobex.video;

import android.content.pm.ActivityInfo;
import android.support.annotation.CallSuper;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.script.CallContext;
import com.dorrobex.ui.component.ViewBridgeComponent;
import com.dorrobex.ui.component.ViewFactory;

public class VideoComponent extends ViewBridgeComponent<VideoElement> {

    /**
     * Built once in the constructor and returned for every view, so all elements of one component
     * share this handler.
     */
    private final VideoPropertyHandler propertyHandler;

    public VideoComponent(AppContext context) {
        super(context);
        propertyHandler = new VideoPropertyHandler(context);
    }

    @Override
    public String getType() {
        return "video";
    }

    @Override
    public VideoPropertyHandler getConverter(Object view) {
        return propertyHandler;
    }

    @Override
    public VideoElement createView(JsonMap attr) {
        final VideoElement video = new VideoElement(getContext());
        getContext().getViewHolder(video);
        return video;
    }

    /**
     * getBridgeObject passes these names to buildProxyScript, and each name has a matching case in
     * invoke.
     */
    private static String[] supportedMethods = {"play", "pause", "stop", "seek", "requestFullScreen", "exitFullScreen"};

    @Override
    public final Object getBridgeObject() {
        return ViewFactory.buildProxyScript(supportedMethods);
    }

    @Override
    public Object invoke(VideoElement video, String method, JsonMap args, CallContext callContext) {

        // Names with no case are ignored, and every call returns null, including those that
        // succeed.
        switch (method) {
            case "play":
                video.play();
                break;
            case "pause":
                video.pause();
                break;
            case "stop":
                video.stop();
                break;
            case "seek":
                video.seek(args.getInteger("position"));
                break;
            case "requestFullScreen":
                // The direction argument, in degrees, picks the orientation; for example, 90 gives
                // landscape.
                video.requestFullScreen(resolveDirection(args));
                break;
            case "exitFullScreen":
                video.exitFullScreen();
                break;
        }
        return null;
    }

    @CallSuper
    @Override
    public void update(String eventId, VideoElement view, String event, boolean bind) {
        // A matched event returns early, so it never reaches super.update; only unlisted names go
        // to the parent. @CallSuper means subclasses that override this must call it.
        switch (event) {
            case "play":
                view.setPlayEnabled(bind);
                return;
            case "pause":
                view.setPauseEnabled(bind);
                return;
            case "error":
                view.setErrorEnabled(bind);
                return;
            case "waiting":
                view.setWaitingEnabled(bind);
                return;
            case "loadedmetadata":
                view.setLoadedMetadataEnabled(bind);
                return;
            case "timeupdate":
                view.setTimeUpdateEnabled(bind);
                return;
            case "progress":
                view.setProgressEnabled(bind);
                return;
            case "ended":
                view.setEndedEnabled(bind);
                return;
            default:
                super.update(eventId, view, event, bind);
        }

    }


    @Override
    public void destroy(VideoElement view) {
        // Undoes the getViewHolder registration made in createView before the element itself is
        // released.
        getContext().releaseViewHolder(view);
        view.release();
        super.destroy(view);
    }

    // Maps the requested direction in degrees to a screen orientation
    private int resolveDirection(JsonMap args) {
        // A missing direction uses the default full-screen mode. Only 0, 90 and -90 map to fixed
        // orientations: -90 gives reverse landscape, while 45 or 180 fall back to
        // VideoView.defaultMode.
        Integer orientation = args.getInteger("direction");
        if (orientation == null) {
            return VideoView.defaultMode;
        }
        int direction;
        if (orientation == 0) {
            direction = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (90 == orientation) {
            direction = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if (-90 == orientation) {
            direction = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else {
            direction = VideoView.defaultMode;
        }
        return direction;
    }

}
