/*
 * Turns the optional "animation" argument into a TransitionState for opening or closing a view.
 * type and subType go through AnimationTypes, and the duration is normalized to milliseconds. With
 * no arguments the state is hidden; without an animation object, the opened flag picks the hidden
 * or shown state. The other methods convert that state into an AnimationPair or reset it.
 */
package com.uzmap.pkg.uzcore.uzmodule.options;

import com.uzmap.pkg.uzcore.AnimationPair;
import com.uzmap.pkg.uzcore.TransitionState;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.common.WebContext;
import com.uzmap.pkg.uzcore.external.AnimationPresets;
import com.uzmap.pkg.uzcore.uzmodule.ModuleArgument;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.jsbridge.AnimationTypes;

public class AnimationContext extends UZModuleContext {

	public TransitionState animation;

	public AnimationContext() {
		this(null);
	}

	public AnimationContext(ModuleArgument context) {
		this(context, null, false);
	}

	public AnimationContext(String json, WebContext mWeb, boolean opened) {
		this(parse(json), mWeb, opened);
	}

	public AnimationContext(ModuleArgument context, WebContext mWeb, boolean opened) {
		super(context, mWeb);
		setupAnimation(opened);
	}

    private void setupAnimation(boolean opened) {
        if (empty()) {
            animation = TransitionState.hiddenState();
            return;
        }

        ModuleArgument option = optJSONContext("animation");
        if (option != null) {
            int type = AnimationTypes.parse(option.optString("type"), 0);
            int subType = AnimationTypes.parse(option.optString("subType"), 0);
            double duration = UZCoreUtil.parseCssTime(option.optString("duration"));
            // values up to 10 are taken as seconds
            if (duration <= 10) {
                duration *= 1000d;
            }

            long dura = (long) duration;
            // A duration that truncates to zero, such as 0.0004 scaled to 0.4 ms, falls back to
            // 300 ms.
            if (0 == dura) {
                dura = 300L;
            }
            animation = TransitionState.create(type, subType, dura);
            animation.setInverted(true);
        } else if (opened) {
            animation = TransitionState.hiddenState();
        } else {
            animation = TransitionState.shownState();
        }
    }

    public AnimationPair toAnimationInfo() {
        return AnimationPresets.createFromSpec(animation);
    }

    /**
     * Guarantees a non-null state before marking it hidden, so it also works when setup never ran.
     */
    public void runAnimation() {
        if (animation == null) {
            animation = TransitionState.hiddenState();
        }
        animation.setHidden();
    }

    public void resetAnimation() {
        animation = TransitionState.shownState();
    }

    /**
     * Checks only whether the "animation" key is present and non-null, independent of what
     * setupAnimation produced.
     */
    public boolean hasAnimation() {
        return !isNull("animation");
    }
}
