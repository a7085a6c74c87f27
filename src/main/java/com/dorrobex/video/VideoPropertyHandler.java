/*
 * Translates script attributes into setter calls on a VideoElement and reads playback values back
 * out. configure walks every key of the attribute map, and applyAttribute routes each known key to
 * its own handler. Each handler rereads its value from the map and skips null booleans and
 * numbers. Time values are converted from seconds to milliseconds, and source strings become Uris,
 * with relative paths resolved through the context's URL resolver. getValue answers four readable
 * keys and defers the rest to ViewHelper.
 */
package com.dorrobex.video;

import android.net.Uri;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.ui.component.ViewFactory;
import com.dorrobex.ui.component.ViewHelper;
import com.evdavex.util.StringUtils;

import java.util.Locale;

public class VideoPropertyHandler extends ViewHelper<VideoElement> {

    public VideoPropertyHandler(AppContext context) {
        super(context);
    }

    @Override
    public void configure(VideoElement v, JsonMap attr) {
        // Keys are applied one at a time in the map's iteration order; each handler rereads its
        // own value from attr rather than receiving it.
        for (String key : attr.keys()) {
            applyAttribute(key, attr, v);
        }
    }

    protected void applyAttribute(String key, JsonMap attr, VideoElement v) {

        switch (key) {
            case "autoplay":
                applyAutoplay(v, attr);
                return;
            case "controls":
                applyControls(v, attr);
                return;
            case "src":
                applySrc(v, attr);
                return;
            case "poster":
                applyPoster(v, attr);
                return;
            case "loop":
                applyLoop(v, attr);
                return;
            case "muted":
                applyMuted(v, attr);
                return;
            case "currentTime":
                applyCurrentTime(v, attr);
                return;
            case "initial-time":
                applyInitialTime(v, attr);
                return;
            case "playbackRate":
                applyPlaybackRate(v, attr);
                return;
            // Unrecognised keys are ignored here; unlike getValue, nothing falls back to the
            // parent class.
            default:
                break;
        }
    }

    private void applyAutoplay(VideoElement video, JsonMap script) {
        // A null value leaves the element's current setting untouched; the controls, loop and
        // muted handlers follow the same rule.
        final Boolean autoplay = script.getBoolean("autoplay");
        if (autoplay != null) {
            video.setAutoplay(autoplay);
        }
    }

    private void applyControls(VideoElement video, JsonMap script) {
        final Boolean controls = script.getBoolean("controls");
        if (controls != null) {
            video.setControls(controls);
        }
    }

    private void applySrc(VideoElement video, JsonMap script) {
        // Unlike the boolean handlers, a present key whose value is empty or flagged by
        // ViewFactory.isBindKey still reaches setSrc, as null; applyPoster does the same for the
        // poster.
        if (script.hasKey("src")) {
            final String src = script.getString("src");
            final Uri uri = StringUtils.isEmpty((CharSequence) src) || ViewFactory.isBindKey(src)
                    ? null : resolveUri(src);
            video.setSrc(uri);
        }
    }

    private void applyPoster(VideoElement video, JsonMap script) {
        if (script.hasKey("poster")) {
            final String poster = script.getString("poster");
            final Uri uri = StringUtils.isEmpty((CharSequence) poster) || ViewFactory.isBindKey(poster)
                    ? null : resolveUri(poster);
            video.setPoster(uri);
        }
    }

    private void applyLoop(VideoElement video, JsonMap script) {
        final Boolean loop = script.getBoolean("loop");
        if (loop != null) {
            video.setLoop(loop);
        }
    }

    private void applyMuted(VideoElement video, JsonMap script) {
        final Boolean muted = script.getBoolean("muted");
        if (muted != null) {
            video.setMuted(muted);
        }
    }

    private void applyCurrentTime(VideoElement video, JsonMap script) {
        final Integer currentTime = script.getInteger("currentTime");
        if (currentTime != null) {
            // Seconds become milliseconds, so 5 becomes 5000; values above 2147483 overflow int
            // and wrap.
            video.setCurrentTime(currentTime * 1000);
        }
    }

    private void applyInitialTime(VideoElement video, JsonMap script) {
        final Integer initialTime = script.getInteger("initial-time");
        if (initialTime != null) {
            video.setInitialTime(initialTime * 1000);
        }
    }

    private void applyPlaybackRate(VideoElement video, JsonMap script) {
        final Float playbackRate = script.getFloat("playbackRate");
        if (playbackRate != null) {
            video.setPlaybackRate(playbackRate);
        }
    }

    private Uri resolveUri(String src) {
        // A value with no scheme, such as videos/intro.mp4, parses as relative and is rewritten
        // through the context's URL resolver; one with a scheme such as file: is kept as parsed.
        Uri ret = Uri.parse(src);
        if (ret.isRelative()) {
            ret = Uri.parse(getContext().getUrlResolver().resolve(src));
        }
        return ret;
    }

	@Override
	public Object getValue(VideoElement view, String key) {
		// The rate set through the playbackRate attribute is read back under the key speed; keys
		// outside these four go to ViewHelper.
		switch (key) {
		case "currentTime":
			// Returned as the element reports it, with no conversion back to seconds.
			return getCurrentTime(view);
		case "duration":
			return getDuration(view);
		case "state":
			return getState(view);
		case "speed":
			return getSpeed(view);
		}
		return super.getValue(view, key);
	}

	private Object getSpeed(VideoElement view) {
		return view.getPlaybackRate();
	}

	private Object getState(VideoElement view) {
		return view.getState().name().toLowerCase(Locale.ROOT);
	}

	private Object getCurrentTime(VideoElement view) {
		return view.getCurrentTime();
	}

	private Object getDuration(VideoElement view) {
		return view.getDuration();
	}

}
