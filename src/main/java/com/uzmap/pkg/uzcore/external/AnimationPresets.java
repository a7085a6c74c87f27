/*
 * Builds paired in and out view animations from a numeric type and style, plus four fixed slide
 * animations that are applied straight to a view. createFromSpec reads the type, style and
 * duration from a TransitionState and hands them to createAnimation. createAnimation picks one
 * builder by type, and that builder switches on the style and returns an AnimationPair or null.
 * Any null result is replaced by a pair of identity scales that runs for 200 ms; this includes
 * every style of types 3 and 5 to 9. Style ids form two groups, 0 to 3 and 999 to 1002, and
 * resolveStyleId moves an open style into the second group when no close style is given.
 */
package com.uzmap.pkg.uzcore.external;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.uzmap.pkg.uzcore.AnimationPair;
import com.uzmap.pkg.uzcore.TransitionState;

public final class AnimationPresets {

	/**
	 * Uses spec.startIndex as the animation type and spec.endIndex as the style; a duration of
	 * zero or less becomes 300 ms in createAnimation.
	 */
	public static AnimationPair createFromSpec(TransitionState spec) {
		return createAnimation(spec.startIndex, spec.endIndex, spec.duration);
	}

	/**
	 * Returns closeStyle unchanged unless it is -1, in which case openStyle is shifted into the
	 * 999 group. For example, openStyle 2 gives 1001, which createSlideIn plays as the opposite of
	 * style 2 (enter from the bottom and leave at the top, instead of enter from the top and leave
	 * at the bottom).
	 */
	public static int resolveStyleId(int openStyle, int closeStyle) {
		if (-1 == closeStyle) {
			return offsetStyleId(openStyle);
		}
		return closeStyle;
	}

	/**
	 * The type chooses the builder (0 to 9) and the builder picks the motion from the style; a
	 * type outside 0 to 9 matches no case and leaves anim null.
	 */
	private static AnimationPair createAnimation(int type, int style, long duration) {
		// A non-positive duration defaults to 300 ms, but the fallback branch below still
		// overrides it with 200 ms.
		if (duration <= 0) {
			duration = 300;
		}
		AnimationPair anim = null;
		switch (type) {
		case 0:
			anim = createSlideIn(style);
			break;
		case 1:
			anim = createSlideScale(style);
			break;
		case 2:
			anim = createFade(style);
			break;
		case 3:
			anim = createEmptyStyle3(style);
			break;
		case 4:
			anim = createScaleSlide(style);
			break;
		case 5:
			anim = createEmptyStyle5(style);
			break;
		case 6:
			anim = createEmptyStyle6(style);
			break;
		case 7:
			anim = createEmptyStyle7(style);
			break;
		case 8:
			anim = createEmptyStyle8(style);
			break;
		case 9:
			anim = createEmptyStyle9(style);
			break;
		}
		// Unknown type or style: fall back to a no-op pair with a shorter duration
		if (null == anim) {
			ScaleAnimation in = new ScaleAnimation(1, 1, 1, 1);
			ScaleAnimation out = new ScaleAnimation(1, 1, 1, 1);
			anim = new AnimationPair(in, out);
			// The fallback replaces whatever duration was passed or defaulted, so an unknown type
			// asked for 500 ms still runs for 200 ms.
			duration = 200;
		}
		// prepare() runs before setDuration on every pair returned, the fallback pair included.
		anim.prepare();
		anim.setDuration(duration);
		return anim;
	}

	// Style ids from 999 up are the reversed counterparts of styles 0..3
	private static int offsetStyleId(int style) {
		// This is a plain offset with no range check. Styles 0 to 3 become 999 to 1002; any other
		// value, such as 5 giving 1004, matches no builder case and ends in the fallback pair.
		return style + 999;
	}

	/**
	 * Both halves are parent-relative TranslateAnimations, so a value of 1 means one full parent
	 * width or height. The in half always ends at 0 and the out half always starts at 0. Style 0
	 * enters from the right and leaves to the left, style 1 does the mirror of that, style 2
	 * enters from the top and leaves at the bottom, and style 3 does the mirror of that.
	 */
	private static AnimationPair createSlideIn(int style) {
		TranslateAnimation in, out;
		AnimationPair anim = null;
		switch (style) {
		// The constructor arguments are fromX, toX, fromY and toY, each preceded by its type
		// constant.
		case 0:
			in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 1, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0);
			out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, -1, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0);
			anim = new AnimationPair(in, out);
			break;
		case 1:
			in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, -1, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0);
			out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 1, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0);
			anim = new AnimationPair(in, out);
			break;
		case 2:
			in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, -1, TranslateAnimation.RELATIVE_TO_PARENT, 0);
			out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 1);
			anim = new AnimationPair(in, out);
			break;
		case 3:
			in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 1, TranslateAnimation.RELATIVE_TO_PARENT, 0);
			out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, -1);
			anim = new AnimationPair(in, out);
			break;
		// The 999 group repeats the same four motions in opposite directions: 999 matches style 1,
		// 1000 matches style 0, 1001 matches style 3 and 1002 matches style 2.
		case 999:
			in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, -1, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0);
			out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 1, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0);
			anim = new AnimationPair(in, out);
			break;
		case 1000:
			in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 1, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0);
			out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, -1, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0);
			anim = new AnimationPair(in, out);
			break;
		case 1001:
			in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 1, TranslateAnimation.RELATIVE_TO_PARENT, 0);
			out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, -1);
			anim = new AnimationPair(in, out);
			break;
		case 1002:
			in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, -1, TranslateAnimation.RELATIVE_TO_PARENT, 0);
			out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 1);
			anim = new AnimationPair(in, out);
			break;
		}
		return anim;
	}

	/**
	 * Styles 0 to 3 slide only the incoming view in from an edge; the out half is an identity
	 * scale that leaves its view in place. Styles 999 to 1002 keep the in half still, slide the
	 * out half off an edge, and then call reverse() on the pair.
	 */
	private static AnimationPair createSlideScale(int style) {
		AnimationPair anim = null;
		switch (style) {
		case 0: {
			TranslateAnimation in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 1, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0);
			ScaleAnimation out = new ScaleAnimation(1, 1, 1, 1);
			anim = new AnimationPair(in, out);
			break;
		}
		case 1: {
			TranslateAnimation in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, -1, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0);
			ScaleAnimation out = new ScaleAnimation(1, 1, 1, 1);
			anim = new AnimationPair(in, out);
			break;
		}
		case 2: {
			TranslateAnimation in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, -1, TranslateAnimation.RELATIVE_TO_PARENT, 0);
			ScaleAnimation out = new ScaleAnimation(1, 1, 1, 1);
			anim = new AnimationPair(in, out);
			break;
		}
		case 3: {
			TranslateAnimation in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 1, TranslateAnimation.RELATIVE_TO_PARENT, 0);
			ScaleAnimation out = new ScaleAnimation(1, 1, 1, 1);
			anim = new AnimationPair(in, out);
			break;
		}
		// 999 slides out to the right, 1000 to the left, 1001 to the top and 1002 to the bottom,
		// and each calls reverse() after the pair is built.
		case 999: {
			ScaleAnimation in = new ScaleAnimation(1, 1, 1, 1);
			TranslateAnimation out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 1, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0);
			anim = new AnimationPair(in, out);
			anim.reverse();
			break;
		}
		case 1000: {
			ScaleAnimation in = new ScaleAnimation(1, 1, 1, 1);
			TranslateAnimation out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, -1, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0);
			anim = new AnimationPair(in, out);
			anim.reverse();
			break;
		}
		case 1001: {
			ScaleAnimation in = new ScaleAnimation(1, 1, 1, 1);
			TranslateAnimation out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, -1);
			anim = new AnimationPair(in, out);
			anim.reverse();
			break;
		}
		case 1002: {
			ScaleAnimation in = new ScaleAnimation(1, 1, 1, 1);
			TranslateAnimation out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 1);
			anim = new AnimationPair(in, out);
			anim.reverse();
			break;
		}
		}
		return anim;
	}

	/**
	 * Every handled style gives the same pair: the in half fades from 0.2 to full opacity and the
	 * out half fades from full opacity to fully transparent. Styles outside the two groups return
	 * null.
	 */
	private static AnimationPair createFade(int style) {
		AnimationPair anim = null;
		switch (style) {
		case 0:
		case 1:
		case 2:
		case 3:
			AlphaAnimation in = new AlphaAnimation(0.2f, 1);
			AlphaAnimation out = new AlphaAnimation(1, 0.0f);
			anim = new AnimationPair(in, out);
			break;
		// The in and out variables declared under the first label are in scope for the whole
		// switch block, so this group only reassigns them, with values equal to the first group's.
		case 999:
		case 1000:
		case 1001:
		case 1002:
			in = new AlphaAnimation(0.2f, 1);
			out = new AlphaAnimation(1.0f, 0);
			anim = new AnimationPair(in, out);
			break;
		}
		return anim;
	}

	/**
	 * Every listed style just breaks, so this method returns null for any input and type 3 always
	 * ends in the fallback pair.
	 */
	private static AnimationPair createEmptyStyle3(int style) {
		AnimationPair anim = null;
		switch (style) {
		case 0:
			break;
		case 1:
			break;
		case 2:
			break;
		case 3:
			break;
		case 999:
			break;
		case 1000:
			break;
		case 1001:
			break;
		case 1002:
			break;
		}
		return anim;
	}

	/**
	 * All eight styles pair an identity-scale in half with a parent-relative slide-out and then
	 * call reverse(). Style 0 leaves to the left, 1 to the right, 2 to the bottom and 3 to the
	 * top.
	 */
	private static AnimationPair createScaleSlide(int style) {
		ScaleAnimation in;
		TranslateAnimation out;
		AnimationPair anim = null;
		switch (style) {
		case 0:
			in = new ScaleAnimation(1, 1, 1, 1);
			out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, -1, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0);
			anim = new AnimationPair(in, out);
			anim.reverse();
			break;
		case 1:
			in = new ScaleAnimation(1, 1, 1, 1);
			out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 1, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0);
			anim = new AnimationPair(in, out);
			anim.reverse();
			break;
		case 2:
			in = new ScaleAnimation(1, 1, 1, 1);
			out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 1);
			anim = new AnimationPair(in, out);
			anim.reverse();
			break;
		case 3:
			in = new ScaleAnimation(1, 1, 1, 1);
			out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, -1);
			anim = new AnimationPair(in, out);
			anim.reverse();
			break;
		// Styles 999 to 1002 repeat styles 1, 0, 3 and 2; the -0.0f y end in 999 is the same
		// position as 0.
		case 999:
			in = new ScaleAnimation(1, 1, 1, 1);
			out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 1, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, -0.0f);
			anim = new AnimationPair(in, out);
			anim.reverse();
			break;
		case 1000:
			in = new ScaleAnimation(1, 1, 1, 1);
			out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, -1, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0);
			anim = new AnimationPair(in, out);
			anim.reverse();
			break;
		case 1001:
			in = new ScaleAnimation(1, 1, 1, 1);
			out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, -1);
			anim = new AnimationPair(in, out);
			anim.reverse();
			break;
		case 1002:
			in = new ScaleAnimation(1, 1, 1, 1);
			out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 1);
			anim = new AnimationPair(in, out);
			anim.reverse();
			break;
		}
		return anim;
	}

	/**
	 * Like createEmptyStyle3, this returns null for every style, so type 5 always gets the
	 * fallback pair.
	 */
	private static AnimationPair createEmptyStyle5(int style) {
		AnimationPair anim = null;
		switch (style) {
		case 0:
			break;
		case 1:
			break;
		case 2:
			break;
		case 3:
			break;
		case 999:
			break;
		case 1000:
			break;
		case 1001:
			break;
		case 1002:
			break;
		}
		return anim;
	}

	/**
	 * Returns null for every style, so type 6 always gets the fallback pair.
	 */
	private static AnimationPair createEmptyStyle6(int style) {
		AnimationPair anim = null;
		switch (style) {
		case 0:
			break;
		case 1:
			break;
		case 2:
			break;
		case 3:
			break;
		case 999:
			break;
		case 1000:
			break;
		case 1001:
			break;
		case 1002:
			break;
		}
		return anim;
	}

	/**
	 * Returns null for every style, so type 7 always gets the fallback pair.
	 */
	private static AnimationPair createEmptyStyle7(int style) {
		AnimationPair anim = null;
		switch (style) {
		case 0:
			break;
		case 1:
			break;
		case 2:
			break;
		case 3:
			break;
		case 999:
			break;
		case 1000:
			break;
		case 1001:
			break;
		case 1002:
			break;
		}
		return anim;
	}

	/**
	 * Returns null for every style, so type 8 always gets the fallback pair.
	 */
	private static AnimationPair createEmptyStyle8(int style) {
		AnimationPair anim = null;
		switch (style) {
		case 0:
			break;
		case 1:
			break;
		case 2:
			break;
		case 3:
			break;
		case 999:
			break;
		case 1000:
			break;
		case 1001:
			break;
		case 1002:
			break;
		}
		return anim;
	}

	/**
	 * Returns null for every style, so type 9 always gets the fallback pair.
	 */
	private static AnimationPair createEmptyStyle9(int style) {
		AnimationPair anim = null;
		switch (style) {
		case 0:
			break;
		case 1:
			break;
		case 2:
			break;
		case 3:
			break;
		case 999:
			break;
		case 1000:
			break;
		case 1001:
			break;
		case 1002:
			break;
		}
		return anim;
	}

	/**
	 * Moves the view down by its own height (RELATIVE_TO_SELF, y from 0 to 1) over a fixed 300 ms.
	 * With a null view the animation is only built and returned, not started.
	 */
	public static TranslateAnimation slideOutToBottom(View view) {
		TranslateAnimation ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
		ta.setDuration(300);
		if (null != view) {
			view.startAnimation(ta);
		}
		return ta;
	}

	/**
	 * The mirror of slideOutToBottom: the view starts one of its own heights below and ends in
	 * place, over 300 ms.
	 */
	public static TranslateAnimation slideInFromBottom(View view) {
		TranslateAnimation ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		ta.setDuration(300);
		if (null != view) {
			view.startAnimation(ta);
		}
		return ta;
	}

	/**
	 * Moves the view up by its own height, ending at -1, over 300 ms.
	 */
	public static TranslateAnimation slideOutToTop(View view) {
		TranslateAnimation ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
		ta.setDuration(300);
		if (null != view) {
			view.startAnimation(ta);
		}
		return ta;
	}

	/**
	 * The view starts one of its own heights above and settles at 0; as with the other three, the
	 * animation is returned whether or not it was started.
	 */
	public static TranslateAnimation slideInFromTop(View view) {
		TranslateAnimation ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		ta.setDuration(300);
		if (null != view) {
			view.startAnimation(ta);
		}
		return ta;
	}
}
