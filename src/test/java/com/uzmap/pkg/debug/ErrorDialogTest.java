/*
 * Checks that script errors delivered to EntranceActivity collect in one ErrorDialog that is
 * shown, with each error on its own line in the order it arrived.
 */
package com.uzmap.pkg.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.uzmap.pkg.EntranceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ErrorDialogTest {

	@Test
	public void pageScriptErrorsCollectInTheErrorSheet() {
		EntranceActivity entrance = Robolectric.buildActivity(EntranceActivity.class).setup().get();
		// as the core hands on a page's script errors
		entrance.deliverJsError("ReferenceError: a is not defined");
		entrance.deliverJsError("TypeError: b is not a function");

		// Both errors must end up in the same dialog, so the latest dialog after the second
		// delivery is the one checked.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ErrorDialog);
		assertTrue(dialog.isShowing());
		// Every error line ends with a newline, including the last; the text view is found by
		// "Error:", which both messages contain.
		assertEquals("ReferenceError: a is not defined\nTypeError: b is not a function\n",
				findText(dialog.getWindow().getDecorView(), "Error:"));
	}

	/**
	 * Depth-first search that returns the text of the first TextView whose text contains part, or
	 * null when none does.
	 */
	private static String findText(View view, String part) {
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) {
			return ((TextView) view).getText().toString();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String text = findText(((ViewGroup) view).getChildAt(i), part);
				if (text != null) {
					return text;
				}
			}
		}
		return null;
	}
}
