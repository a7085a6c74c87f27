/*
 * TextView that shows HTML rich text with tappable links. setRichText renders at once when the
 * view is laid out or attached; otherwise it keeps the text in pendingHtml until
 * onAttachedToWindow renders it. Rendering goes through a RichTextRenderer, and text changes also
 * ask the parent ContainerLayout to lay this child out again.
 */
package com.dorrobex.layout.richtext;

import android.content.Context;
import android.os.Build;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.dorrobex.referer.AppContext;
import com.dorrobex.a.style.TextViewStyler;
import com.dorrobex.ui.container.ContainerLayout;
import com.dorrobex.layout.richtext.html.RichTextRenderer;

public class RichTextView extends TextView {
	
	/**
	 * Latest text set before attachment; later calls overwrite it, and it is cleared once
	 * rendered.
	 */
	private String pendingHtml;
	private RichTextRenderer renderer;
	
	public RichTextView(AppContext host) {
		this(host.getContext());

		// Only this constructor creates the renderer that renderText uses.
		this.renderer = new RichTextRenderer(host, this);
	}

	public RichTextView(Context context) {
		super(context);

		TextViewStyler.setDefaultStyle(this);
		
		enableNestedScrolling(true);
		// LinkMovementMethod lets link spans in the rendered text respond to taps.
		setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (pendingHtml != null) {
			renderText(pendingHtml);
			pendingHtml = null;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	public void requestLayout() {
	    if (getParent() != null) {
	        ((ContainerLayout)getParent()).requestChildLayout(this);
	    }
		super.requestLayout();
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
        // Also reached when a loaded image re-sets the text, so the container measures this view
        // again at the new image sizes.
        if (getParent() != null) {
            ((ContainerLayout)getParent()).requestChildLayout(this);
        }
        super.requestLayout();
	}

	/* -------------------------  Public  ----------------------------- */
	
	// Renders at once when laid out or attached, otherwise on attach
	public final void setRichText(String text) {
		if (isLaidOut() || isAttachedToWindow())
			renderText(text);
		else
			pendingHtml = text;
	}

	/* -------------------------  Internal  ----------------------------- */

	private final void renderText(String text) {
		renderer.render(text);
	}
	
	private final void enableNestedScrolling(boolean enable) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			super.setNestedScrollingEnabled(true);
		}
	}
	
	@Override
	public String toString() {
		return "[rich-text]";
	}
	

}
