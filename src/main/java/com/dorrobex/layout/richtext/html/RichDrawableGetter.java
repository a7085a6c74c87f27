/*
 * Supplies drawables for HTML images. loadDrawable returns an empty LevelListDrawable at once and
 * starts an asynchronous load. On success or failure it posts a UI-thread update that fills the
 * drawable, sizes it by scaleDrawable and re-sets the TextView text. A failed load shows a
 * placeholder image instead.
 */
package com.dorrobex.layout.richtext.html;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.widget.TextView;

import com.dorrobex.ui.component.ViewFactory;
import com.dorrobex.layout.richtext.html.HtmlUtils.DrawableProvider;
import com.dorrobex.layout.richtext.html.ImageLoader.ImageCallback;
import com.evdavex.app.cache.ImageSize;
import com.evdavex.util.StringUtils;
import com.evdavex.app.web.PlaceholderImages;

class RichDrawableGetter implements DrawableProvider {

	private TextView view;
	private ImageLoader loader;
	
	public RichDrawableGetter(TextView view) {
		this.view = view;
	}

	public void setLoader(ImageLoader loader) {
		this.loader = loader;
	}

	@Override
	public Drawable getDrawable(String url) {
		return loadDrawable(url, -1f, -1f);
	}
	
	@Override
	public Drawable loadDrawable(String url, float width, float height) {
		final LevelListDrawable result = new LevelListDrawable();
		// Empty or binding-key URLs get the empty drawable and start no load; setLoader must have
		// been called before any other URL.
		if (StringUtils.isEmpty(url) || ViewFactory.isBindKey(url))
			return result;
		
		// The width limit is read now, before the load completes.
		final int maxWidth = loader.getMaxWidth();
		loader.load(url, new ImageCallback() {
			
			@Override
			public void onLoaded(Drawable drawable) {
				ImageSize size = scaleDrawable(drawable, width, height, maxWidth);
				postDrawable(result, drawable, size);
			}
			
			@Override
			public void onFailed() {
				Drawable drawable = PlaceholderImages.placeholder();
				ImageSize size = scaleDrawable(drawable, width, height, maxWidth);
				postDrawable(result, drawable, size);
			}
		});
		return result;
	}

	/* ------------------------  内部  ----------------------------- */
	
	private void postDrawable(final LevelListDrawable result, final Drawable drawable, final ImageSize size) {
		view.post(new Runnable() {
			public void run() {
				// Filling level 1 and switching to it makes the empty drawable show the image.
				// Re-setting the text makes the TextView measure the span again with the new
				// bounds.
				result.addLevel(1, 1, drawable);
				result.setBounds(0, 0, (int) size.width, (int) size.height);
				result.setLevel(1);
				view.invalidate();
				CharSequence text = view.getText();
				view.setText(text);
			}
		});
	}
	
    private static ImageSize scaleDrawable(Drawable drawable, float width, float height, int imageGetterWidth) {
    	// 0..1 的宽度按可用宽度的比例处理
        if (width > 0 && width <= 1f)
        	width *= imageGetterWidth;
        
        float px_w = width, px_h = height;
        int real_w = drawable.getIntrinsicWidth();
        int real_h = drawable.getIntrinsicHeight();
        if (px_w < 0f) {
        	// 设置的图片尺寸超出父容器时，自适应父容器的尺寸
        	if (real_w > imageGetterWidth) {
        		px_w = imageGetterWidth;
        		px_h = (int) ((float) real_h / real_w * imageGetterWidth);
        	} else {
        		px_w = real_w;
        		px_h = real_h;
        	}
        }
        if (px_h < 0f) {
        	float maxWidth = width > 0f ? width: imageGetterWidth;
        	px_h = (int) ((float) real_h / real_w * maxWidth);
        }
        return new ImageSize(px_w, px_h);
	}
	
}
