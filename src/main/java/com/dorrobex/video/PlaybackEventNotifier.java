/*
 * Forwards video playback events to a wrapped script listener by event name, each kind gated by
 * its own flag. All flags start false, so nothing is sent until a setter enables that kind, and a
 * null listener silences every event. Events that carry data reuse one CustomEvent instance,
 * writing their detail keys into it just before each call.
 */
package com.dorrobex.video;

import com.dorrobex.script.ScriptObjectWrapper;
import com.dorrobex.event.CustomEvent;

class PlaybackEventNotifier {

    private ScriptObjectWrapper listener;
    /**
     * One instance is filled and passed for timeupdate, progress and loadedmetadata alike, rather
     * than a new one per event.
     */
    private final CustomEvent eventData = new CustomEvent();
    private boolean playEnabled;
    private boolean pauseEnabled;
    private boolean endedEnabled;
    private boolean timeUpdateEnabled;
    private boolean waitingEnabled;
    private boolean errorEnabled;
    private boolean progressEnabled;
    private boolean metadataEnabled;

    public PlaybackEventNotifier(ScriptObjectWrapper listener) {
        this.listener = listener;
    }

    public void setPlayEnabled(boolean enabled) {
        this.playEnabled = enabled;
    }

    public void setPauseEnabled(boolean enabled) {
        this.pauseEnabled = enabled;
    }

    public void setEndedEnabled(boolean enabled) {
        this.endedEnabled = enabled;
    }

    public void setTimeUpdateEnabled(boolean enabled) {
        this.timeUpdateEnabled = enabled;
    }

    public void setWaitingEnabled(boolean enabled) {
        this.waitingEnabled = enabled;
    }

    public void setErrorEnabled(boolean enabled) {
        this.errorEnabled = enabled;
    }

    public void setProgressEnabled(boolean enabled) {
        this.progressEnabled = enabled;
    }

    public void setMetadataEnabled(boolean enabled) {
        this.metadataEnabled = enabled;
    }

    public void firePlay() {
        // Play and pause go through invokeAsyncWithArgs with no payload; every other event uses
        // invokeWithArgs.
        if(playEnabled && listener != null)
            listener.invokeAsyncWithArgs("play", null);
    }

    public void firePause() {
        if(pauseEnabled && listener != null)
            listener.invokeAsyncWithArgs("pause", null);
    }

    public void fireEnded() {
        if(endedEnabled && listener != null)
            listener.invokeWithArgs("ended", null);
    }

    /**
     * Sends position as currentTime and total as duration, unchanged: called with 42000 and 120000
     * it sends exactly those numbers.
     */
    public void fireTimeUpdate(int position, int total) {
        if(timeUpdateEnabled && listener != null) {
            eventData.putDetail("currentTime", position);
            eventData.putDetail("duration", total);
            listener.invokeWithArgs("timeupdate", eventData);
        }
    }

    public void fireWaiting() {
        if(waitingEnabled && listener != null)
            listener.invokeWithArgs("waiting", null);
    }

    public void fireError() {
        if(errorEnabled && listener != null)
            listener.invokeWithArgs("error", null);
    }

    /**
     * The seconds value goes out unchanged as the buffered detail.
     */
    public void fireProgress(int seconds) {
        if(progressEnabled && listener != null) {
            eventData.putDetail("buffered", seconds);
            listener.invokeWithArgs("progress", eventData);
        }
    }

    /**
     * Sends the video's pixel size and its duration under the loadedmetadata name.
     */
    public void fireMetadata(int width, int height, int total) {
        if(metadataEnabled && listener != null) {
            eventData.putDetail("width", width);
            eventData.putDetail("height", height);
            eventData.putDetail("duration", total);
            listener.invokeWithArgs("loadedmetadata", eventData);
        }
    }

}
