/*
 * Applies background properties from a style map to a View by writing them into the ShadowDrawable
 * that BackgroundParser.getBackgroundDrawable(view, true) returns. applyStyle walks the map's
 * keys: background keys go to their handlers, and every other key is put into a shallow copy that
 * is returned to the caller. Colors, gradients, tile modes, alignment and size are set on that
 * drawable directly. Images are fetched through the engine's image loader and set on the drawable
 * when the callback fires.
 */
package com.dorrobex.style.background;

import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.render.image.ImageCallback;
import com.dorrobex.a.style.ColorFormatException;
import com.dorrobex.a.style.ColorUtils;
import com.dorrobex.a.style.CssParser;
import com.dorrobex.a.style.CssValue;
import com.dorrobex.css.Gradient;
import com.dorrobex.style.parser.BackgroundParser;
import com.dorrobex.render.ui.drawable.shape.GradientShapeDrawable;
import com.dorrobex.drawable.shape.ShadowDrawable;
import com.evdavex.app.cache.BitmapRequest;

class BackgroundStyler extends BaseStyleHandler {

	public BackgroundStyler(AppContext engine) {
		super(engine);
	}

	@Override
	public JsonMap applyStyle(View view, JsonMap style) {
		return applyBackgroundProperties(view, style);
	}

	private JsonMap applyBackgroundProperties(View view, JsonMap styles) {
		JsonMap filtered = styles.shallowCopy();
		// Keys are handled in the map's iteration order, so when "background" and
		// "backgroundColor" both appear, the one seen later sets the final color.
		for(String key : styles.keys()){
			switch (key) {
			case "background":
				applyBackgroundShorthand(view, styles);
				break;
			case "backgroundColor":
				applyBackgroundColor(view, styles);
				break;
            case "backgroundImage":
                applyBackgroundImage(view, styles);
                break;
			case "backgroundRepeat":
				applyBackgroundRepeat(view, styles);
				break;
			case "backgroundPosition":
				applyBackgroundPosition(view, styles);
				break;
			case "backgroundSize":
				applyBackgroundSize(view, styles);
				break;
			default:
			    filtered.put(key, styles.getRaw(key));
			}
		}
		return filtered;
	}

	private void applyBackgroundShorthand(View view, JsonMap styles) {
		String value = styles.getString("background");
		if(CssParser.isEmpty(value)){
			return;
		}
		// A lone atom that is a color or a linear gradient is applied directly; anything else, or
		// several atoms, falls through to the per-part extraction below.
		String[] atoms = CssParser.splitAtoms(value);
		if (atoms.length == 1){
			String v = atoms[0];
			if(isColorValue(v)){
				setBackgroundColorValue(view, v);
				return;
			}else if(BackgroundParser.isLinearGradient(v)){
				applyImageUrl(view, v);
				return;
			}
		}
		// Both branches call the same setter, so with no color atom the null reaches
		// setBackgroundColorValue and the holder color becomes 0.
		String color = BackgroundParser.takeFirstMatch(atoms);
		if(color != null){
			setBackgroundColorValue(view, color);
		}else{
			setBackgroundColorValue(view, color);
		}
		String url = BackgroundParser.takeFirstParsed(atoms);
		String source = styles.getJson();
		// The image is loaded only when the style map reports a source and the URL resolver
		// returns a non-null combined address.
		if(source != null && url != null){
			url = getEngine().getUrlResolver().combine(source, url);
			if(url != null){
				loadImageFromUrl(view, url);
			}
		}
		String repeatMode = BackgroundParser.takeRepeatMode(atoms);
		if(repeatMode != null){
			applyRepeatMode(view, repeatMode);
		}
		// The first two entries of the parsed array are used as the vertical and horizontal
		// alignment.
		CssValue[] position = BackgroundParser.parseBackgroundImages(atoms);
		if(position != null){
			applyPosition(view, position[0], position[1]);
		}
	}

	private void applyBackgroundColor(View view, JsonMap styles) {
		String color = styles.getString("backgroundColor");
		setBackgroundColorValue(view, color);
	}

	private void applyBackgroundImage(View view, JsonMap styles) {
		String value = styles.getString("backgroundImage");
		// Unlike the shorthand, a url parsed here goes straight to the loader without being
		// combined with the style source.
		if(BackgroundParser.isLinearGradient(value)){
			applyImageUrl(view, value);
		}else{
			String url = BackgroundParser.parseDeclaredValue(value);
			if(url != null){
				loadImageFromUrl(view, url);
			}
		}
	}

	private void applyImageUrl(View view, String url) {
	    Gradient gradient = ColorUtils.parseGradient(url);
	    // A gradient string that ColorUtils cannot parse is ignored and no drawable is set.
	    if (gradient != null) {
	        GradientShapeDrawable drawable = new GradientShapeDrawable(gradient.orientation, gradient.colors);
            getStyleHolder(view).setDrawable(drawable);
        }
	}

	private void applyBackgroundRepeat(View view, JsonMap styles) {
		String value = styles.getString("backgroundRepeat");
		if(value == null){
			return;
		}
		applyRepeatMode(view, value);
	}

	private void applyBackgroundPosition(View view, JsonMap styles) {
		String value = styles.getString("backgroundPosition");
		if(value == null){
			return;
		}
		// A single value leaves hAlignment null; values beyond the second are ignored.
		CssValue[] result = CssParser.parseCssValue(value).asArray();
		if(value != null){
			// VAlignment
			CssValue vAlignment = result[0];
			// HAlignment
			CssValue hAlignment = null;
			if(result.length > 1){
				hAlignment = result[1];
			}
			applyPosition(view, vAlignment, hAlignment);
		}
	}

	private void applyBackgroundSize(View view, JsonMap styles) {
		ShadowDrawable holder = getStyleHolder(view);
		String value = styles.getString("backgroundSize");
		if(value != null){
			CssValue[] result = CssParser.parseCssValue(value).asArray();
			// A single size value is passed with null as the second argument.
			if(1 == result.length){
				holder.setSize(result[0], null);
			}else{
				holder.setSize(result[0], result[1]);
			}
		}
	}
	
	private void setBackgroundColorValue(View view, String color) {
		// A null color sets 0, which Android treats as fully transparent; a ColorFormatException
		// is only printed, so the holder keeps its previous color.
		int bgColor = 0;
		try {
			if(color != null){
			    bgColor = ColorUtils.parseColor(color);
			}
			ShadowDrawable holder = getStyleHolder(view);
			holder.setColor(bgColor);
            // A redraw is requested only once isReady() reports true; earlier calls just store the
            // color.
            if (isReady()) {
                view.invalidate();
            }
		} catch (ColorFormatException e) {
			e.printStackTrace();
		}
	}

	
	private void applyPosition(View view, CssValue vAlignment, CssValue hAlignment){
		getStyleHolder(view).setAlignment(vAlignment, hAlignment);
	}
	
	private void applyRepeatMode(View view, String value){
		Shader.TileMode tileModeX = null;
		Shader.TileMode tileModeY = null;
		// "no-repeat" and unknown values return before the holder is touched, so any earlier tile
		// mode stays; "repeat-x" and "repeat-y" leave the other axis null.
		switch(value){
		case "no-repeat":
			return;
		case "repeat":
			tileModeX = Shader.TileMode.REPEAT;
			tileModeY = Shader.TileMode.REPEAT;
			break;
		case "repeat-x":
			tileModeX = Shader.TileMode.REPEAT;
			break;
		case "repeat-y":
			tileModeY = Shader.TileMode.REPEAT;
			break;
		default:
			return;
		}
		ShadowDrawable holder = getStyleHolder(view);
		holder.setTileMode(tileModeX, tileModeY);
	}

	/**
	 * The callback sets the drawable whenever the image arrives, which can be after other
	 * background properties have been applied.
	 */
	private void loadImageFromUrl(final View view, String url) {
		BitmapRequest request = BitmapRequest.of(url);
		request.cacheEnabled = false;

		getEngine().getImageLoader().load(request, new ImageCallback() {
			
			@Override
			public void onImageLoaded(Drawable drawable) {
				ShadowDrawable holder = BackgroundStyler.getStyleHolder(view);
				holder.setDrawable(drawable);
			}
		});
	}
	
	/**
	 * Every background property in this class is written through this one helper.
	 */
	private static ShadowDrawable getStyleHolder(View view){
		return BackgroundParser.getBackgroundDrawable(view, true);
	}

	private boolean isColorValue(String v) {
		return ColorUtils.isColor(v);
	}
	
}
