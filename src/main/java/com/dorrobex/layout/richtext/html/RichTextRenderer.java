/*
 * Renders HTML into a TextView. Each render call builds a fresh RichTextLoader whose image loader
 * downloads through the host context without caching, then applies the result to the view. The
 * image width limit is the view's width minus its horizontal padding.
 */
package com.dorrobex.layout.richtext.html;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.dorrobex.referer.AppContext;
import com.dorrobex.patch.ScreenMetrics;
import com.dorrobex.ui.component.ViewFactory;
import com.evdavex.app.cache.BitmapRequest;
import com.evdavex.util.StringUtils;

public class RichTextRenderer {

	private final AppContext context;
	private TextView textView;
	private RichTextLoader parser;
	private String html;
	
	public RichTextRenderer(AppContext context, TextView textView) {
		this.context = context;
		this.textView = textView;
	}
	
	public final void render(String text) {
		this.html = text;
		this.parser = new RichTextLoader(html);
		this.parser.setImageLoader(new DownloadingImageLoader());
        this.parser.setCallback(new NoopImageCallback());
        this.parser.into(textView, context);
	}
	
    private int getAvailableWidth() {
    	int width = textView.getWidth();
    	// Before layout the width is 0, so the screen width is used instead; for example, a
    	// 1080-pixel screen with 24 padding on each side gives 1032.
    	if (width == 0) {
    		width = ScreenMetrics.screenWidth;
    	}
        return width - textView.getPaddingLeft() - textView.getPaddingRight();
    }
	
	private class DownloadingImageLoader implements ImageLoader {
		
		@Override
		public void load(String path, final ImageCallback callback) {
			// Empty and binding-key paths fail at once, so the getter shows its placeholder.
			if (StringUtils.isEmpty(path) || ViewFactory.isBindKey(path)) {
				callback.onFailed();
				return;
			}
			BitmapRequest request = BitmapRequest.of(path);
			request.cacheEnabled = false;
			// Load results are only forwarded; RichDrawableGetter posts the view update itself.
			context.getImageLoader().load(request, new com.dorrobex.image.ImageLoader.Callback() {
				
				@Override
				public void onResourceReady(Drawable drawable) {
					callback.onLoaded(drawable);
				}
				
				@Override
				public void onLoadFailed(Drawable errorDrawable) {
					callback.onFailed();
				}
				
			});
		}

		@Override
		public int getMaxWidth() {
			return getAvailableWidth();
		}
		
	}
	
	private class NoopImageCallback implements RichImageCallback {
		
	}


}
