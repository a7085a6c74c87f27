/*
 * Passes image-load results to a view only while the view still carries the tag given at
 * construction; otherwise the results are dropped. Subclasses supply showDrawable and showError,
 * which do nothing here.
 */
package com.dorrobex.image;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewTarget<T extends View> implements ImageLoader.Callback {
    private final String tag;
    private final T view;

    public ViewTarget(T view, String tag) {
        this.view = view;
        this.tag = tag;
        setViewTag();
    }

    @Override
    public void onResourceReady(Drawable resource) {
        if (isTagMatching()) {
            showDrawable(this.view, resource);
        }
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        if (isTagMatching()) {
            showError(this.view, errorDrawable);
        }
    }

    protected void showDrawable(T view, Drawable drawable) {
    }

    protected void showError(T view, Drawable drawable) {
    }

    private void setViewTag() {
        this.view.setTag(R.id.localPath, this.tag);
    }

    // False when the view has since been bound to another path.
    private boolean isTagMatching() {
        Object currentTag = this.view.getTag(R.id.localPath);
        // A missing tag on either side also counts as a match, so an untagged target or view
        // receives every result.
        return currentTag == null || this.tag == null || this.tag.equals(currentTag);
    }
}
