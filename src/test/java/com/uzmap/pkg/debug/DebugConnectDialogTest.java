package com.uzmap.pkg.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DebugConnectDialogTest {

	@Test
	public void anEmptyIpIsRefusedATypedOneIsHandedOn() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> selected = new ArrayList<String>();
		DebugConnectDialog dialog = new DebugConnectDialog(activity);
		dialog.showConnectPanel();
		dialog.setConnectListener(new DebugConnectDialog.ConnectListener() {
			@Override
			public void onAddressSelected(String address) {
				selected.add(address);
			}
		});
		dialog.show();
		View root = dialog.getWindow().getDecorView();
		// The fields are taken in depth-first view order, so index 0 is expected to be the IP
		// field and index 1 the port.
		List<View> fields = find(root, EditText.class, null, new ArrayList<View>());
		View connect = find(root, TextView.class, "连接", new ArrayList<View>()).get(0);
		((EditText) fields.get(0)).setText("");
		((EditText) fields.get(1)).setText("8080");

		connect.performClick();
		// The toast is checked only after the looper has run what the click posted.
		ShadowLooper.idleMainLooper();
		assertEquals("请输入正确的IP地址", ShadowToast.getTextOfLatestToast());
		assertTrue(selected.isEmpty());

		((EditText) fields.get(0)).setText("127.0.0.1");
		connect.performClick();
		// No idling before this check, so the listener must be called during performClick itself.
		assertEquals(Arrays.asList("ws://127.0.0.1:8080"), selected);
	}

	/**
	 * Gathers all views of the given type in depth-first order; a text filter casts to TextView,
	 * so it can be used only with TextView types.
	 */
	private static List<View> find(View view, Class<?> type, String text, List<View> found) {
		if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				find(((ViewGroup) view).getChildAt(i), type, text, found);
			}
		}
		return found;
	}
}
