/*
 * Reads transition entries and records them on the view's TransitionState, which
 * TransitionState.of creates when asked with true. applyTransitions sends each key to
 * applyTransitionProperty. The four longhand keys each update one aspect, and the transition
 * shorthand is split and fed through the same four setters. Keys it does not recognise are written
 * into the shallow copy it returns.
 */
package com.dorrobex.style.background;

import android.view.View;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.a.style.CssParser;
import com.dorrobex.referer.style.animation.TransitionState;

import java.util.Set;

class TransitionStyleHandler extends BaseStyleHandler {
    public TransitionStyleHandler(AppContext engine) {
        super(engine);
    }

    @Override
    public JsonMap applyStyle(View view, JsonMap value) {
        return applyTransitions(view, value);
    }


    /**
     * Each unhandled key is written into the copy again with its original value.
     */
    private JsonMap applyTransitions(View view, JsonMap value) {
        Set<String> names = value.keySet();
        JsonMap restValue = value.shallowCopy();
        for (String name : names) {
            if(!applyTransitionProperty(name, value, view)) {
                restValue.put(name, value.get(name));
            }
        }
        return restValue;
    }



    /**
     * Each longhand reads its own value from the map by name and gets the view's TransitionState,
     * creating one if needed.
     */
    private boolean applyTransitionProperty(String name,  JsonMap value, View view) {
        boolean handled;
        switch (name) {
            case "transitionProperty" : {
                TransitionState transition = getTransitionState(view);
                setTransitionProperty(transition, value.getString("transitionProperty"));
                handled = true;
                break;
            }

            case "transitionDuration" : {
                TransitionState transition = getTransitionState(view);
                setTransitionDuration(transition, value.getString("transitionDuration"));
                handled = true;
                break;
            }

            case "transitionTimingFunction" : {
                TransitionState transition = getTransitionState(view);
                setTransitionTimingFunction(transition, value.getString("transitionTimingFunction"));
                handled = true;
                break;
            }

            case "transitionDelay" : {
                TransitionState transition = getTransitionState(view);
                setTransitionDelay(transition, value.getString("transitionDelay"));
                handled = true;
                break;
            }

            case "transition" : {
                setTransition(view, value);
                handled = true;
                break;
            }

            default: {
                handled = false;
            }
        }
        return handled;
    }

    /**
     * The shorthand needs at least a property and a duration, or it is ignored. "opacity 300ms
     * linear 100ms" sets property opacity, duration 300ms, timing linear and delay 100ms. With
     * only two parts the timing function is set to "ease" and the delay is left unchanged.
     */
    private void setTransition(View view, JsonMap value) {
        String transition = value.getString("transition");
        if (null == transition) {
            return;
        }

        String[] splicedTransitions = CssParser.splitAtoms(transition);
        if (null == splicedTransitions || splicedTransitions.length < 2) {
            return;
        }

        TransitionState transitionState  = getTransitionState(view);
        String property = splicedTransitions[0];
        String duration = splicedTransitions[1];
        String function = "ease";
        String delay = null;

        if(splicedTransitions.length >= 3) {
            function = splicedTransitions[2];
        }

        if(splicedTransitions.length >= 4) {
            delay = splicedTransitions[3];
        }

        setTransitionProperty(transitionState, property);
        setTransitionDuration(transitionState, duration);
        setTransitionTimingFunction(transitionState, function);
        setTransitionDelay(transitionState, delay);
    }


    /**
     * The names are split by spaces and each one is added, so earlier properties on the state are
     * kept rather than replaced.
     */
    private void setTransitionProperty(TransitionState transition, String propertyNames) {
        String[] splicedNames = CssParser.splitBySpace(propertyNames);
        for (String name : splicedNames) {
            transition.addProperty(name);
        }
    }

    /**
     * The duration is set on every call, with the string parsed by CssParser.parseDuration.
     */
    private void setTransitionDuration(TransitionState transition, String durationString) {
        transition.setDuration(CssParser.parseDuration(durationString));
    }

    /**
     * A null timing function or delay leaves the current value on the state unchanged.
     */
    private void setTransitionTimingFunction(TransitionState transition, String function) {
        if (null != function) {
            transition.setTimingFunction(function);
        }
    }

    private void setTransitionDelay(TransitionState transition, String delay) {
        if (null != delay) {
            transition.setDelay(CssParser.parseDuration(delay));
        }
    }


    /**
     * Passing true asks TransitionState.of for the view's state even when none exists yet.
     */
    private static TransitionState getTransitionState(View view) {
        return TransitionState.of(view, true);
    }
}
