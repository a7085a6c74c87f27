/*
 * Applies JSON properties to CompoundButtons and reads their checked state back. configure feeds
 * each key to applyProperty, which handles value, checked, color and the two icons and ignores the
 * rest. Icons and colour work on the view's background, which must be a StateMapDrawable holding
 * one drawable per state. Icons load asynchronously and are swapped in from the loader callback.
 * The checked and value properties are remembered in view tags.
 */
package com.dorrobex.ui.compound;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dorrobex.core.ui.widget.button.ButtonBinder;
import com.dorrobex.a.style.ColorFormatException;
import com.dorrobex.a.style.ColorUtils;
import com.dorrobex.drawable.shape.LineDrawable;
import com.dorrobex.drawable.shape.StateMapDrawable;
import com.dorrobex.render.image.ImageCallback;
import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.ui.lookup.Checkable;
import com.evdavex.app.cache.BitmapRequest;
import com.evdavex.common.data.Values;
import com.evdavex.util.StringUtils;

public class CompoundButtonPropertySetter<T extends CompoundButton> extends ButtonBinder<T> {

  public CompoundButtonPropertySetter(AppContext context) {
    super(context);
  }

  @Override
  public void configure(T view, JsonMap properties) {
    // Keys are applied one at a time in the map's key order; unknown keys fall through
    // applyProperty's default and change nothing.
    for (String key : properties.keys()) {
      applyProperty(key, properties, view);
    }
  }

  @Override
  public Object getValue(TextView view, String property) {
    // The TextView parameter is cast, so only compound buttons may be asked for "checked".
    if ("checked".equals(property)) {
      return ((CompoundButton) view).isChecked();
    }
    return super.getValue(view, property);
  }

  public void applyProperty(String key, JsonMap properties, T view) {
    switch (key) {
      case "value":
        applyValue(view, properties);
        break;
      case "icon":
        applyIcon(view, properties);
        break;
      case "selectedIcon":
        applySelectedIcon(view, properties);
        break;
      case "checked":
        applyChecked(view, properties);
        break;
      case "color":
        applyColor(view, properties);
        break;
      default:
        break;
    }
  }

  /**
   * The tag holds the last value applied here, not the view's live state. Example: with the tag
   * true and the property true, setChecked is skipped even if the user has since unchecked the
   * box; with the property false, setChecked(false) runs and the tag becomes false.
   */
  private void applyChecked(T view, JsonMap properties) {
    Object checkedVal = properties.getRawValue("checked");
    Boolean checked = Values.toBoolean(checkedVal);
    Boolean flagsOld = (Boolean) view.getTag(2130968582);
    if (flagsOld == null || flagsOld.booleanValue() != checked) {
      view.setChecked(checked);
      view.setTag(2130968582, checked);
    }
  }

  @SuppressWarnings("ConstantConditions")
  private void applyColor(T view, JsonMap properties) {
    int color;
    String s = properties.getString("color");
    // A colour that fails to parse is logged and the whole property is dropped, leaving the
    // drawable unchanged.
    try {
      color = ColorUtils.parseColor(s);
    } catch (ColorFormatException e) {
      e.printStackTrace();
      return;
    }
    StateMapDrawable stateParent = findActionParent(view);
    if (stateParent == null) {
      return;
    }
    // Only a LineDrawable stored under the same state key that applySelectedIcon loads into can be
    // recoloured; anything else is left alone.
    Drawable drawable = stateParent.getStateDrawable(16842912);
    if (drawable == null || !(drawable instanceof LineDrawable)) {
      return;
    }
    // Views that are not Checkable count as unchecked, so only their default colour changes.
    boolean checked = false;
    if (view instanceof Checkable) {
      checked = (1 == ((Checkable) view).getState());
    }
    if (checked) {
      ((LineDrawable) drawable).setLineColor(color);
    } else {
      ((LineDrawable) drawable).setDefaultColor(color);
    }
  }

  private void applyIcon(T view, JsonMap properties) {
    String iconVal = properties.getString("icon");
    if (iconVal != null) {
      // The unselected icon uses the negated key of the selected icon, so the two land in separate
      // slots of the StateMapDrawable.
      loadIcon(view, -16842912, iconVal);
    }
  }

  private void applySelectedIcon(T view, JsonMap properties) {
    String iconVal = properties.getString("selectedIcon");
    if (iconVal != null) {
      loadIcon(view, 16842912, iconVal);
    }
  }

  /**
   * The drawable is applied whenever the loader calls back, possibly after later properties were
   * applied; the view is captured for that callback.
   */
  private void loadIcon(final T view, final int state, String path) {
    BitmapRequest request = BitmapRequest.of(path);
    getContext().getImageLoader().load(request, new ImageCallback() {
      @Override
      public void onImageLoaded(Drawable resultDrawable) {
        applyDrawable(view, state, resultDrawable);
      }
    });
  }

  private void applyDrawable(T view, int state, Drawable drawableNew) {
    StateMapDrawable stateParent = findActionParent(view);
    if (stateParent != null) {
      Drawable drawableOld = stateParent.replaceStateDrawable(state, drawableNew);
      view.setBackground(drawableOld);
    }
  }

  private void applyValue(T view, JsonMap properties) {
    String value = properties.getString("value");
    // A missing or empty value is stored as an empty string, so the tag still holds a string when
    // the property is absent.
    if (StringUtils.isEmpty((CharSequence) value)) {
      value = "";
    }
    view.setTag(2130968581, value);
  }

  /**
   * A null background yields null; a background of any other drawable type makes the cast throw
   * ClassCastException.
   */
  private StateMapDrawable findActionParent(View view) {
    Drawable drawable = view.getBackground();
    return (StateMapDrawable) drawable;
  }

}
