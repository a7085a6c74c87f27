/*
 * Describes a view transition by start and end style indices plus a duration. The hidden state
 * uses -1 for both indices and the shown state uses 0, each lasting 300 ms. mergeWith builds a
 * fresh state from this one or from another transition.
 */
package com.uzmap.pkg.uzcore;

import com.uzmap.pkg.uzcore.external.AnimationPresets;

public class TransitionState{

	public int startIndex;

	public int endIndex;

	public long duration;

	private boolean inverted;

	public void setShown(){
		startIndex = 0;
		endIndex = 0;
		duration = 300L;
	}

	public void setHidden(){
		startIndex = -1;
		endIndex = -1;
		duration = 300L;
	}

	public void setInverted(boolean enabled){
		this.inverted = enabled;
	}

	public boolean isInverted(){
		return inverted;
	}

	/**
	 * Only startIndex is checked, so a state made by create with start -1 counts as hidden
	 * whatever its end.
	 */
	public boolean isHidden(){
		return startIndex == -1;
	}

	public TransitionState mergeWith(TransitionState transition){
		// If the other transition is inverted, its start, end and duration are all taken.
		// Otherwise, including when it is null, this state's start and duration are kept and the
		// end index is resolved through AnimationPresets with -1 as the fallback.
		final boolean inverted = transition != null && transition.isInverted();
		int start = startIndex;
		int end = AnimationPresets.resolveStyleId(endIndex, -1);
		long duration = this.duration;
		if(inverted){
			start = transition.startIndex;
			end = transition.endIndex;
			duration = transition.duration;
		}
		return create(start, end, duration);
	}

	public static TransitionState hiddenState(){
		TransitionState state = new TransitionState();
		state.setHidden();
		return state;
	}

	public static TransitionState shownState(){
		TransitionState state = new TransitionState();
		state.setShown();
		return state;
	}

	public static TransitionState create(int start, int end, long duration){
		TransitionState trans = new TransitionState();
		trans.startIndex = start;
		trans.endIndex = end;
		trans.duration = duration;
		return trans;
	}
}
