/*
 * Builds the built-in operator set for a host and registers each operator in the host's
 * OperatorRegistry under the type it reports. create constructs the loader, runs the built-in
 * registration list, and then calls the onRegistered hook, which is empty here. Every operator
 * receives the same host object. The registry is a map keyed by type, so when two operators report
 * the same type, the later register call wins and the order of this list decides which operator is
 * kept.
 */
package com.dorrobex.module;

import com.dorrobex.referer.AppContext;
import com.dorrobex.module.device.NavigatorModule;
import com.dorrobex.module.storage.StorageModule;
import com.dorrobex.module.textcodec.TextCodecModule;
import com.dorrobex.a.timer.TimerModule;
import com.dorrobex.a.websocket.WebSocketModule;
import com.dorrobex.body.BodyComponent;
import com.dorrobex.div.DivComponent;
import com.dorrobex.form.FormComponent;
import com.dorrobex.referer.ui.element.format.BoldElement;
import com.dorrobex.referer.ui.element.format.ItalicElement;
import com.dorrobex.referer.ui.element.heading.Heading1Element;
import com.dorrobex.referer.ui.element.heading.Heading2Element;
import com.dorrobex.referer.ui.element.heading.Heading3Element;
import com.dorrobex.referer.ui.element.heading.Heading4Element;
import com.dorrobex.referer.ui.element.heading.Heading5Element;
import com.dorrobex.referer.ui.element.heading.Heading6Element;
import com.dorrobex.ui.image.ImageElement;
import com.dorrobex.ui.paragraph.ParagraphElement;
import com.dorrobex.ui.select.SelectElement;
import com.dorrobex.ui.span.SpanElement;
import com.dorrobex.ui.style.StyleOperator;
import com.dorrobex.ui.textarea.TextAreaElement;
import com.dorrobex.animation.AnimationModule;
import com.dorrobex.core.ui.widget.button.ButtonComponent;
import com.dorrobex.core.ui.widget.camera.CameraComponent;
import com.dorrobex.canvas.CanvasModule;
import com.dorrobex.canvas.GraphicsModule;
import com.dorrobex.canvas.ImageBitmapModule;
import com.dorrobex.a.i.a.checkbox.CheckBoxComponent;
import com.dorrobex.a.i.a.checkbox.CheckBoxGroupComponent;
import com.dorrobex.input.edit.InputComponent;
import com.dorrobex.referer.ui.widget.grid.GridComponent;
import com.dorrobex.widget.image.ImageModule;
import com.dorrobex.referer.ui.widget.layout.LayoutComponent;
import com.dorrobex.referer.ui.widget.listview.ListHeaderComponent;
import com.dorrobex.referer.ui.widget.listview.ListItemComponent;
import com.dorrobex.referer.ui.widget.listview.ListRefresherComponent;
import com.dorrobex.listview.ListViewModule;
import com.dorrobex.ui.picker.PickerModule;
import com.dorrobex.referer.ui.widget.popup.PopupModule;
import com.dorrobex.progress.ProgressComponent;
import com.dorrobex.ui.radio.RadioGroupModule;
import com.dorrobex.ui.radio.RadioModule;
import com.dorrobex.layout.richtext.RichTextFactory;
import com.dorrobex.engine.ui.view.safearea.SafeAreaViewManager;
import com.dorrobex.ui.scroll.ScrollViewComponent;
import com.dorrobex.referer.ui.widget.scrolllayout.ScrollLayoutComponent;
import com.dorrobex.ui.slider.SliderComponent;
import com.dorrobex.sticky.StickyComponent;
import com.dorrobex.referer.ui.widget.swiper.SwiperComponent;
import com.dorrobex.swiper.SwiperItemModule;
import com.dorrobex.core.view.component.text.TextComponent;
import com.dorrobex.core.view.component.switchbutton.SwitchComponent;
import com.dorrobex.video.VideoComponent;
import com.dorrobex.core.ui.widget.view.ViewComponent;

public class ModuleLoader {
    private final AppContext host;
    private final OperatorRegistry operators;

    /**
     * Builtins are registered before onRegistered runs. An operator with a null type aborts the
     * rest of the list with an IllegalStateException, and the operators registered before it stay
     * in the registry.
     */
    public static ModuleLoader create(AppContext host) {
        ModuleLoader moduleLoader = new ModuleLoader(host);
        moduleLoader.registerBuiltins();
        moduleLoader.onRegistered();
        return moduleLoader;
    }

    /**
     * The public constructor leaves the registry untouched; only create registers the builtins.
     */
    public ModuleLoader(AppContext host) {
        this.host = host;
        // The registry is captured once here, and all later register calls write into this same
        // instance.
        this.operators = host.getOperatorRegistry();
    }

    private void registerBuiltins() {
        // Each operator is constructed just before it is registered, so an exception from any
        // constructor also stops the remaining registrations.
        register(new ViewComponent(this.host));
        register(new ButtonComponent(this.host));
        register(new ListViewModule(this.host));
        register(new LayoutComponent(this.host));
        register(new ListHeaderComponent(this.host));
        register(new ScrollLayoutComponent(this.host));
        register(new ListItemComponent(this.host));
        register(new ListRefresherComponent(this.host));
        register(new ImageModule(this.host));
        register(new ScrollViewComponent(this.host));
        register(new InputComponent(this.host));
        register(new TextComponent(this.host));
        register(new VideoComponent(this.host));
        register(new CameraComponent(this.host));
        register(new SliderComponent(this.host));
        register(new ProgressComponent(this.host));
        register(new CheckBoxComponent(this.host));
        register(new CheckBoxGroupComponent(this.host));
        register(new RadioModule(this.host));
        register(new RadioGroupModule(this.host));
        register(new SwitchComponent(this.host));

        register(new SwiperComponent(this.host));
        register(new SwiperItemModule(this.host));

        register(new SafeAreaViewManager(this.host));
        register(new InputComponent(this.host));
        register(new TextAreaElement(this.host));
        register(new PopupModule(this.host));
        // From here on the host field is passed directly; it is the same object as this.host.
        register(new PickerModule(host));
        register(new RichTextFactory(host));
        register(new StickyComponent(host));

        register(new StyleOperator(host));

        // These operators are also keyed only by getType, so a type reported here replaces any
        // operator of that type registered above.
        register(new BodyComponent(host));
        register(new DivComponent(host));
        register(new ImageElement(host));
        register(new SpanElement(host));
        register(new TextAreaElement(host));
        register(new SelectElement(host));
        register(new Heading1Element(host));
        register(new Heading2Element(host));
        register(new Heading3Element(host));
        register(new Heading4Element(host));
        register(new Heading5Element(host));
        register(new Heading6Element(host));
        register(new ParagraphElement(host));

        register(new CanvasModule(host));
        register(new StyleOperator(host));
        register(new BoldElement(host));
        register(new ItalicElement(host));

        register(new FormComponent(host));

        register(new TimerModule(host));
        register(new AnimationModule(host));
        register(new GridComponent(host));

        register(new CanvasModule(host));
        register(new GraphicsModule(host));
        register(new ImageBitmapModule(host));
        register(new TextCodecModule(host));
        register(new StorageModule(host));
        register(new NavigatorModule(host));

        register(new WebSocketModule(host));
    }

    /**
     * Empty hook that runs after all builtins are registered.
     */
    private void onRegistered() {
    }

    /**
     * getType is called twice, once for the null check and once as the key, so an operator must
     * report a stable, non-null type. This type string is what OperatorManager later looks up when
     * it creates or addresses objects.
     */
    public final void register(Operator<?> operator) {
        if (operator.getType() == null) {
            // The message names the class of the operator that failed.
            throw new IllegalStateException("The module '" + operator.getClass().getName() + "' returns a null type via getType()");
        }
        // Replaces any operator already stored for this type, without warning.
        this.operators.register(operator.getType(), operator);
    }
}
