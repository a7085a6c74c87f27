/*
 * A TextView that tells its ContainerLayout parent whenever its text or layout changes. When it is
 * multi-line and its FlexLayout params set a height, it fits its line count to that height. On
 * attach it posts that adjustment so it runs once the view has a measured height.
 */
package com.dorrobex.core.view.component.text;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.dorrobex.a.style.TextViewStyler;
import com.dorrobex.ui.container.ContainerLayout;
import com.dorrobex.layout.FlexLayout;
import com.dorrobex.ui.lookup.Resettable;

/**
 *  可根据组件高度自适应行数的 TextView.
 */
public class LineAwareTextView extends TextView implements Resettable {
	private boolean singleLine;
	private int lineCount;
	
	public LineAwareTextView(Context context) {
		super(context);
		setGravity(Gravity.LEFT | Gravity.TOP);
		TextViewStyler.setDefaultStyle(this);
	}
	@Override
	public void requestLayout() {
		// The parent must be a ContainerLayout, or this cast throws ClassCastException.
		if (getParent() != null) {
			((ContainerLayout)getParent()).onTextChanged(this);
		}
		super.requestLayout();
	}
	
	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		if (getParent() != null) {
			((ContainerLayout)getParent()).onTextChanged(this);
		}
		// Calls the superclass directly so the override above does not notify the parent a second
		// time.
		super.requestLayout();
	}
	
	@Override
	public void setSingleLine(boolean singleLine) {
		super.setSingleLine(singleLine);
		this.singleLine = singleLine;
		if (!singleLine) adjustLines();
	}
	
	@Override
	public void setLines(int lines) {
		super.setLines(lines);
		// Remembered so that adjustLines can skip setLines when the count is unchanged.
		lineCount = lines;
	}
	public boolean isSingleLine(){
		return singleLine;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// If it is single line, ignore.
		if (isSingleLine()) return;
		
		// Posted rather than run now because getHeight is still zero right after attach, and
		// adjustLines returns early on zero.
		post(new Runnable() {
			@Override
			public void run() {
				adjustLines();
			}
		});
	}
	
	private void adjustLines() {
		// The layout params must be FlexLayoutParams, or this cast throws.
		final FlexLayout.FlexLayoutParams layoutParams = (FlexLayout.FlexLayoutParams) getLayoutParams();
		if (layoutParams == null) return;
		
		if (!isAutoLines(layoutParams)) return;
		
		int height = getHeight();
		int lineHeight = getLineHeight();
		if (height == 0 || lineHeight == 0) return;
		
		// Integer division drops any partial line: a height of 100 px with a line height of 24 px
		// gives 4 lines.
		int lines = height / lineHeight;
		if (lineCount != lines) setLines(lines);
	}
	private boolean isAutoLines(final FlexLayout.FlexLayoutParams layoutParams) {
		return layoutParams.isHeightSet();
	}
	@Override
	public String toString() {
		return "[text]";
	}
}
