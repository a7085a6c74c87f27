/*
 * Lets a scroll delegate trigger its host view's action, such as a click.
 */
package com.dorrobex.ui.scroll;

interface ScrollAction {

    void performAction();
}
