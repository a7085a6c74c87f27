/*
 * Classifies event names: "click" and "tap" are click events, and "input" and "change" are input
 * events. Matching is exact and case-sensitive, and null returns false for both.
 */
package com.dorrobex.event;

public class EventTypes {

    public static boolean isClickEvent(String eventName) {
        if ("click".equals(eventName) || "tap".equals(eventName)) {
            return true;
        }
        return false;
    }

    public static boolean isInputEvent(String eventName) {
        if ("input".equals(eventName) || "change".equals(eventName)) {
            return true;
        }
        return false;
    }
}
