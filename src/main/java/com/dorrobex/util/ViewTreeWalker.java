/*
 * Visits a view and all its descendants depth-first, each parent before its children.
 * TypedViewVisitor calls onVisit only for views whose class is the given class or a subclass of
 * it.
 */
package com.dorrobex.util;

import android.view.View;
import android.view.ViewGroup;

public class ViewTreeWalker {

	protected void visitView(final View view) {
	}

	public static void walk(View view, TypedViewVisitor visitor) {
		if (view != null) {
			visitor.visitView(view);
		}
		if (view instanceof ViewGroup) {
			walkChildren((ViewGroup) view, visitor);
		}
	}

	private static void walkChildren(ViewGroup par, TypedViewVisitor visitor) {
		int childCount = par.getChildCount();
		for (int i = 0; i < childCount; i++) {
			// A null child is skipped, and the walk goes on with its siblings.
			walk(par.getChildAt(i), visitor);
		}
	}

	@SuppressWarnings("unchecked")
	public static abstract class TypedViewVisitor<T extends View> extends ViewTreeWalker {

		private final Class<T> viewClass;

		public TypedViewVisitor(Class<T> viewClass) {
			this.viewClass = viewClass;
		}

		public abstract void onVisit(T view);

		@Override
		protected void visitView(View view) {
			if (viewClass.isAssignableFrom(view.getClass())) {
				onVisit((T) view);
			}
		}
	}

}
