/*
 * Builds a vertical navigation bar from a NavigationConfig: a FrameLayout row of configurable
 * height holds a centred, ellipsized title, plus a back label or row of left buttons, and a row of
 * right buttons. bindConfig must run first, because every other method dereferences the views and
 * the config it sets up. The title setters, setProperty and applyStyle write each change both to
 * the views and to the stored config, so the config keeps matching what is shown. Clicks on the
 * title, the back label and each button are all routed to this view's own click listener, with
 * view ids and tags telling them apart.
 */
package com.uzmap.pkg.uzcore.bar;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdavex.UpdateStrings;
import com.evdavex.app.cache.ImageSize;
import com.evdavex.util.StringUtils;
import com.evdavex.web.FontCache;
import com.uzmap.pkg.widget2.LayoutUtils;
import com.uzmap.pkg.uzcore.external.AnimationPresets;
import com.uzmap.pkg.uzcore.common.JsonBundle;
import com.uzmap.pkg.uzcore.uzmodule.ModuleArgument;

import java.util.ArrayList;
import java.util.List;

public class NavigationBarView extends ActionLinearLayout {

    private LinearLayout leftButtonsLayout, rightButtonsLayout;
    private TextView titleView, backLabel;
    private FrameLayout container;
    /**
     * Stored by reference, so the setters here also change the NavigationConfig object held by the
     * caller.
     */
    private NavigationConfig config;

    public NavigationBarView(Context context) {
        super(context);
    }

    public void bindConfig(NavigationConfig config) {
        this.config = config;
        this.setOrientation(LinearLayout.VERTICAL);

        container = new FrameLayout(getContext());
        // getDefaultHeight reads config, which is why config is assigned before the container is
        // built.
        LayoutParams lp = LayoutUtils.createLinearParams(LayoutParams.MATCH_PARENT, getDefaultHeight());
        container.setLayoutParams(lp);
        addView(container);

        setBarBackground(config.createBackground());

        titleView = new TextView(getContext());
        titleView.setId(actionViewId);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.fontSize);
        titleView.setTypeface(Typeface.defaultFromStyle(config.fontWeight));
        FontCache.applyFont(titleView, config.fontFamily);
        titleView.setTextColor(config.color);
        titleView.setText(config.title);
        titleView.setSingleLine(true);
        // The 70-unit side padding matches the back label's minimum width, and END ellipsizing
        // cuts long titles short.
        int padding = toScreenPixels(70);
        titleView.setPadding(padding, 0, padding, 0);
        titleView.setGravity(Gravity.CENTER);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // The title carries actionViewId, so the shared click handler can tell it apart from the
        // back label (firstViewId) and from the buttons.
        titleView.setOnClickListener(this);

        FrameLayout.LayoutParams flp = LayoutUtils.createFrameMatchParams();
        flp.gravity = Gravity.CENTER;
        titleView.setLayoutParams(flp);
        container.addView(titleView);

        // Left runs before right because updateLeftButtons also creates or toggles the back label.
        updateLeftButtons(config);
        updateRightButtons(config);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleColor(int titleColor) {
        titleView.setTextColor(titleColor);
        this.config.color = titleColor;
    }

    public void setTitleSize(int size) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        this.config.fontSize = size;
    }

    public void setTitleFont(String font) {
        FontCache.applyFont(titleView, font);
        this.config.fontFamily = font;
    }

    public void setTitleWeight(int weight) {
        titleView.setTypeface(Typeface.defaultFromStyle(weight));
        this.config.fontWeight = weight;
    }

    /**
     * Only the stored margin value is changed here, and it is in pixels as given.
     * getPreferredHeight adds it, so a 45-unit bar with topMargin 24 reports toScreenPixels(45) +
     * 24.
     */
    public void setTopMargin(boolean hidden, int topMargin) {
        if (hidden) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
            lp.topMargin = topMargin;
        } else {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
            lp.topMargin = 0;
        }
    }

    @Override
    public final void applyAutoDismiss(boolean enabled, boolean fancyOut) {
        // Requesting the state the bar is already in returns early, so repeated calls neither
        // replay the slide animation nor reset the visibility.
        if (enabled == isAutoDismiss()) {
            return;
        }

        super.applyAutoDismiss(enabled, fancyOut);

        // Enabling auto-dismiss hides the bar (optionally sliding it up first); disabling it shows
        // the bar again (optionally sliding it in from the top).
        if (enabled) {
            if (fancyOut) {
                AnimationPresets.slideOutToTop(this);
            }

            setVisibility(View.GONE);
        } else {
            if (fancyOut) {
                AnimationPresets.slideInFromTop(this);
            }

            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void applyStyle(ModuleArgument args) {
        if (!args.isNull("color")) {
            int titleColor = WindowFrame.parseColor(args.optString("color"), 0xFF000000);
            setTitleColor(titleColor);
        }
        if (!args.isNull("fontSize")) {
            int fontSize = args.optInt("fontSize");
            setTitleSize(fontSize);
        }
        if (!args.isNull("fontFamily")) {
            setTitleFont(args.optString("fontFamily"));
        }
        if (!args.isNull("fontWeight")) {
            int weight = WindowFrame.parseFontWeight(args.optString("fontWeight"));
            setTitleWeight(weight);
        }
        // Either key triggers an update. A missing one reaches setProperty as null, which keeps
        // the previous value.
        if (!args.isNull("background") || !args.isNull("shadow")) {
            String background = args.optString("background", null), shadow = args.optString("shadow", null);
            setProperty(background, shadow);
        }
        // When leftButtons is not a bundle, l stays null, and updateLeftButtons then only shows or
        // hides the back label. hideBackButton keeps its current value when the key is absent,
        // although updateLeftButtons may override it for a non-null list.
        if (!args.isNull("hideBackButton") || !args.isNull("leftButtons")) {
            JsonBundle leftButtonsTag = args.optJSONBundle("leftButtons");
            List<StateConfig> l = leftButtonsTag != null ? new ArrayList<>() : null;
            if (leftButtonsTag != null && leftButtonsTag.length() > 0) {
                for (int i = 0; i < leftButtonsTag.length(); i++) {
                    ModuleArgument t = leftButtonsTag.getJSONContext(i);

                    StateConfig stateConfig = new StateConfig(config.getModuleContext());
                    stateConfig.text = t.optString("text");
                    stateConfig.normalColor = WindowFrame.parseColor(t.optString("color"), config.color);
                    // Per-button defaults are font size 17, scale 4, and the bar's title color
                    // when "color" is empty.
                    stateConfig.fontSize = t.optInt("fontSize", 17);
                    stateConfig.fontFamily = t.optString("fontFamily", null);
                    stateConfig.fontWeight = WindowFrame.parseFontWeight(t.optString("fontWeight"));
                    stateConfig.normalImage = config.resolvePath(t.optString("iconPath"));//Icon
                    stateConfig.stateCount = t.optInt("scale", 4);//Scale
                    l.add(stateConfig);
                }
            }
            this.config.leftButtons = l;
            this.config.hideBackButton = args.optBoolean("hideBackButton", this.config.hideBackButton);
            updateLeftButtons(this.config);
        }
        if (!args.isNull("rightButtons")) {
            JsonBundle rightButtonsTag = args.optJSONBundle("rightButtons");
            // Unlike the left side, the list is never null here, so an empty or unreadable
            // rightButtons value clears any existing right buttons.
            List<StateConfig> l = new ArrayList<>();
            if (rightButtonsTag != null && rightButtonsTag.length() > 0) {
                for (int i = 0; i < rightButtonsTag.length(); i++) {
                    ModuleArgument t = rightButtonsTag.getJSONContext(i);

                    StateConfig stateConfig = new StateConfig(config.getModuleContext());
                    stateConfig.text = t.optString("text");
                    stateConfig.normalColor = WindowFrame.parseColor(t.optString("color"), config.color);
                    stateConfig.fontSize = t.optInt("fontSize", 17);
                    stateConfig.fontFamily = t.optString("fontFamily", null);
                    stateConfig.fontWeight = WindowFrame.parseFontWeight(t.optString("fontWeight"));
                    stateConfig.normalImage = config.resolvePath(t.optString("iconPath"));//Icon
                    stateConfig.stateCount = t.optInt("scale", 4);//Scale
                    l.add(stateConfig);
                }
            }
            this.config.rightButtons = l;
            updateRightButtons(this.config);
        }
    }

    @Override
    public final void setProperty(String background, String shadow) {
        if (!StringUtils.isEmpty(background)) {
            config.background = background;
        }
        if (!StringUtils.isEmpty(shadow)) {
            config.shadowColor = WindowFrame.parseColor(shadow, 0xFFDDDDDD);
        }
        setBarBackground(config.createBackground());
    }

    @Override
    public int getPreferredHeight() {
        // The result is in pixels: the converted default height plus the container's top margin,
        // which setTopMargin stores.
        return getDefaultHeight() + ((MarginLayoutParams) container.getLayoutParams()).topMargin;
    }

    @Override
    public int getDefaultHeight() {
        // A configured height of 0 or less falls back to 45 units before conversion with
        // toScreenPixels.
        int h = config.height > 0 ? config.height : 45;
        return toScreenPixels(h);
    }

    /** The bar's background, as its config gives it. */
    public String getBarStyle() {
        return config.background;
    }

    public int getBarHeight() {
        return getPreferredHeight();
    }

    public final void setBarBackground(Drawable drawable) {
        this.setBackground(drawable);
    }

    /**
     * A null list leaves the buttons alone and only updates the back label. An empty list with an
     * existing row clears the row and shows the back label. Any other list sets hideBackButton to
     * true and rebuilds the row. This includes an empty list that arrives before any row exists,
     * which hides the back label and creates an empty row.
     */
    private void updateLeftButtons(NavigationConfig navBar) {
        List<StateConfig> leftButtons = navBar.leftButtons;
        if (leftButtons == null) {
            updateBackButton(navBar);
            return;
        }

        if (leftButtons.size() == 0 && leftButtonsLayout != null) {
            leftButtonsLayout.removeAllViews();

            navBar.hideBackButton = false;
            updateBackButton(navBar);
            return;
        } else navBar.hideBackButton = true;

        updateBackButton(navBar);

        if (leftButtonsLayout == null) {
            leftButtonsLayout = new LinearLayout(getContext());
            leftButtonsLayout.setOrientation(LinearLayout.HORIZONTAL);
            FrameLayout.LayoutParams flp = LayoutUtils.createFrameParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            flp.gravity = Gravity.LEFT;
            leftButtonsLayout.setLayoutParams(flp);
            container.addView(leftButtonsLayout);
        } else {
            leftButtonsLayout.removeAllViews();
        }

        // Each button gets its list index as view id and the tag "left". Left margins of 8 units
        // space the buttons from the edge and from each other.
        for (int i = 0; i < leftButtons.size(); ++i) {
            View item = createButtonView(leftButtons.get(i), i, Gravity.LEFT, navBar);
            LinearLayout.LayoutParams lp = LayoutUtils.createLinearParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            lp.leftMargin = toScreenPixels(8);
            item.setLayoutParams(lp);
            leftButtonsLayout.addView(item);
            item.setOnClickListener(this);
        }
    }

    private void updateRightButtons(NavigationConfig navBar) {
        List<StateConfig> rightButtons = navBar.rightButtons;
        if (rightButtons == null) {
            return;
        }

        if (rightButtons.size() == 0 && rightButtonsLayout != null) {
            rightButtonsLayout.removeAllViews();
            return;
        }

        if (rightButtonsLayout == null) {
            rightButtonsLayout = new LinearLayout(getContext());
            rightButtonsLayout.setOrientation(LinearLayout.HORIZONTAL);
            FrameLayout.LayoutParams flp = LayoutUtils.createFrameParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            flp.gravity = Gravity.RIGHT;
            rightButtonsLayout.setLayoutParams(flp);
            container.addView(rightButtonsLayout);
        } else {
            rightButtonsLayout.removeAllViews();
        }

        // The list is added in reverse, so the first configured button ends up nearest the right
        // edge. For [A, B, C], the row reads C, B, A from left to right.
        for (int i = rightButtons.size() - 1; i >= 0; --i) {
            View item = createButtonView(rightButtons.get(i), i, Gravity.RIGHT, navBar);
            LinearLayout.LayoutParams lp = LayoutUtils.createLinearParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            lp.rightMargin = toScreenPixels(8);
            item.setLayoutParams(lp);
            rightButtonsLayout.addView(item);
            item.setOnClickListener(this);
        }
    }

    /**
     * Once the label exists, only its visibility is toggled; font, color and text changes made to
     * the config later do not reach it. If it is hidden on the first call, nothing is created, and
     * it is built on a later call where hideBackButton is false.
     */
    private void updateBackButton(NavigationConfig navBar) {
        if (backLabel != null) {//Update
            if (navBar.hideBackButton) {
                backLabel.setVisibility(GONE);
            } else {
                backLabel.setVisibility(VISIBLE);
            }
            return;
        }

        //Create
        if (navBar.hideBackButton) {
            return;
        }
        backLabel = new TextView(getContext());
        backLabel.setId(firstViewId);
        backLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, navBar.fontSize);//default is 17sp
        backLabel.setTypeface(Typeface.defaultFromStyle(navBar.fontWeight));
        FontCache.applyFont(backLabel, navBar.fontFamily);
        backLabel.setTextColor(navBar.color);
        String backTitle = navBar.backTitle;
        // A missing title, or one longer than five characters, is replaced by
        // UpdateStrings.backButton. For example, "Back" is kept and "Previous" (8 characters) is
        // replaced.
        if (backTitle == null || backTitle.length() > 5) {
            backTitle = UpdateStrings.backButton;
        }
        backLabel.setText(backTitle);

        // A configured back icon is loaded through loadButtonIcon; otherwise a ToggleIconDrawable
        // in the title color is drawn to the left of the text.
        if (navBar.backButton != null) {
            loadButtonIcon(navBar.backButton, backLabel);
        } else {
            ToggleIconDrawable tid = ToggleIconDrawable.create(navBar.color, getResources());
            backLabel.setCompoundDrawables(tid, null, null, null);
        }
        backLabel.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        backLabel.setMinWidth(toScreenPixels(70));

        FrameLayout.LayoutParams lp = LayoutUtils.createFrameParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.leftMargin = toScreenPixels(8);
        lp.gravity = Gravity.LEFT;
        backLabel.setLayoutParams(lp);
        container.addView(backLabel);
        backLabel.setOnClickListener(this);
    }

    /**
     * Ids repeat between the two sides (index 0 exists on both), so the "left"/"right" tag is what
     * tells them apart. A button without its own font family uses the bar's.
     */
    private View createButtonView(final StateConfig item, int index, int gravity, NavigationConfig navBar) {
        NavButtonView button = new NavButtonView(getContext(), item);
        button.setId(index);
        button.setTag(gravity == Gravity.LEFT ? "left" : "right");

        button.setFontSize(TypedValue.COMPLEX_UNIT_SP, item.fontSize);
        button.setFontWeight(item.fontWeight);
        String fontFamily = item.fontFamily;
        if (fontFamily == null) {
            fontFamily = navBar.fontFamily;
        }
        button.setFontFamily(fontFamily);
        button.setColor(item.normalColor);
        button.setText(item.text);
        button.setGravity(Gravity.CENTER);
        button.setIconPadding(toScreenPixels(30));

        button.setIcon(item.normalImage);
        return button;
    }

    /**
     * An empty path leaves the label without an icon. Paths starting with "http" (including https)
     * load asynchronously; all others build a drawable right away. Both paths size the drawable
     * with ImageLoader.computeSize from the scale value and the intrinsic size.
     */
    private void loadButtonIcon(final StateConfig item, final TextView button) {
        String url = item.normalImage;
        if (ViewUtil.isNullOrEmpty(url)) {
            return;
        }
        if (!url.startsWith("http")) {
            //Drawable
            Drawable dr = item.createDrawable(getResources());
            int width = dr.getIntrinsicWidth();
            int height = dr.getIntrinsicHeight();
            ImageSize result = ImageLoader.computeSize(item.stateCount, width, height);

            dr.setBounds(0, 0, (int) result.width, (int) result.height);
            button.setCompoundDrawables(dr, null, null, null);
        } else {
            // The icon is attached only when the callback fires, so the label shows text alone
            // until the download completes.
            ImageLoader.loadDrawable(url, new ImageLoader.Callback() {
                @Override
                public void onLoaded(Drawable dr) {
                    int width = dr.getIntrinsicWidth();
                    int height = dr.getIntrinsicHeight();
                    ImageSize result = ImageLoader.computeSize(item.stateCount, width, height);

                    dr.setBounds(0, 0, (int) result.width, (int) result.height);
                    button.setCompoundDrawables(dr, null, null, null);
                }
            });
        }
    }
}
