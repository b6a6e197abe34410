/*
 * Builds the mod's settings screen from the live, shared Config object, so every widget writes its
 * value straight into that object as soon as it changes. init() lays out three tab buttons, the
 * rows for the current page (through Rows) and the bottom buttons. Switching tabs or resetting
 * calls rebuildWidgets(), which runs init() again and re-reads the config. removed() then decides
 * what is kept and undoes the preview state that init() set up. Each frame draws the widgets, the
 * labels collected by Rows, the wrapped status lines and, in a world, a dotted ellipse guide.
 */
package io.github.cyvenia.clearthirdpersonaim.client.gui;

import io.github.cyvenia.clearthirdpersonaim.client.ClearAimClient;
import io.github.cyvenia.clearthirdpersonaim.core.Config;
import io.github.cyvenia.clearthirdpersonaim.core.FrameParams;
import io.github.cyvenia.clearthirdpersonaim.core.TransitionMode;
import io.github.cyvenia.clearthirdpersonaim.core.TransparencyMode;
import io.github.cyvenia.clearthirdpersonaim.render.RenderHooks;
import io.github.cyvenia.clearthirdpersonaim.render.RenderMethodSelector;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleFunction;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.CameraType;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** Configuration screen: paged options on the left, a status panel on the right. In a
 *  world the game stays visible behind a tinted panel and option changes show live.
 *  Closing saves; "Cancel" reverts to the values from when the screen opened before
 *  saving; "Reset" restores the defaults. */
public final class ConfigScreen extends Screen {
    /**
     * Each constant's key becomes the suffix of the translation key for its tab label.
     */
    private enum Page {
        TRIGGERS("triggers"),
        APPEARANCE("appearance"),
        TRANSITION("transition");

        final String key;

        Page(String key) {
            this.key = key;
        }
    }

    private static final int COLUMN_X = 8;
    private static final int COLUMN_WIDTH = 190;
    private static final int ROW_HEIGHT = 19; // vanilla widget height
    /**
     * Upper bound on the gap between row tops; Rows never spaces rows wider than this, even on
     * tall screens.
     */
    private static final int MAX_ROW_SPACING = 22;
    /**
     * Divisor Rows uses to share the free height between rows.
     */
    private static final int MAX_ROWS = 9;
    private static final int FIRST_ROW_Y = 40;
    private static final int TEXT_COLOR = 0xFFFFFFFF;
    private static final int SUBTLE_TEXT_COLOR = 0xFFB0B0B0;
    private static final int PANEL_COLOR = 0xB0000000;
    private static final int ELLIPSE_COLOR = 0xC0FFE060;

    private final Screen parent;
    private final Config config;
    /**
     * Snapshot taken once in the constructor, so later init() runs (tab switch, resize, reset)
     * never overwrite it; removed() copies it back on Cancel.
     */
    private final Config original;
    private Page page = Page.TRIGGERS;
    /**
     * Null means the camera has not been changed by this screen; it is set at most once per
     * opening and cleared in removed().
     */
    private CameraType cameraBeforePreview;
    private boolean cancelled;
    /**
     * Filled by Rows.label() during init() and drawn every frame; rebuildWidgets() empties it
     * before init() refills it.
     */
    private final List<Label> labels = new ArrayList<>();

    public ConfigScreen(Screen parent) {
        super(Component.translatable("config.clear_third_person_aim.title"));
        this.parent = parent;
        // The live config held by the client, not a copy, so edits take effect in the running game
        // immediately.
        this.config = ClearAimClient.get().config();
        this.original = config.copy();
    }

    /**
     * The preview, camera switch and non-pausing behaviour all depend on this check.
     */
    private boolean inWorld() {
        return minecraft != null && minecraft.level != null && minecraft.player != null;
    }

    @Override
    protected void init() {
        if (inWorld()) {
            ClearAimClient.get().setPreviewActive(true);
            /* Switch to third person while the preview is shown; the previous camera is
             * restored in removed(). */
            if (cameraBeforePreview == null) {
                // The null guard keeps a repeated init() from recording the already switched
                // third-person camera as the one to restore.
                cameraBeforePreview = minecraft.options.getCameraType();
                // Only first person is changed; a third-person front or back view the player
                // already uses is left as is.
                if (cameraBeforePreview.isFirstPerson())
                    minecraft.options.setCameraType(CameraType.THIRD_PERSON_BACK);
            }
        }
        int tabWidth = 62;
        // Tab x is 8 + i * 64, so the third tab spans 136 to 198, inside the 206-pixel tinted
        // panel.
        for (int i = 0; i < Page.values().length; i++) {
            Page p = Page.values()[i];
            Button tab = addRenderableWidget(Button.builder(Component.translatable(
                            "config.clear_third_person_aim.page." + p.key), b -> {
                        page = p;
                        rebuildWidgets();
                    })
                    .bounds(COLUMN_X + i * (tabWidth + 2), 18, tabWidth, ROW_HEIGHT).build());
            // The tab of the page being shown is disabled, which marks it as selected.
            tab.active = p != page;
        }
        // A new Rows per init() restarts layout at FIRST_ROW_Y and recomputes spacing from the
        // current height.
        Rows rows = new Rows();
        switch (page) {
            case TRIGGERS -> {
                // Toggles read the config value only when built, which is why tabs and Reset
                // rebuild the widgets.
                rows.add(toggle("enabled", () -> config.enabled, v -> config.enabled = v));
                rows.add(toggle("trigger_bow", () -> config.triggerBowDrawing, v -> config.triggerBowDrawing = v));
                rows.add(toggle("trigger_crossbow_charging", () -> config.triggerCrossbowCharging, v -> config.triggerCrossbowCharging = v));
                rows.add(toggle("trigger_crossbow_loaded", () -> config.triggerCrossbowLoaded, v -> config.triggerCrossbowLoaded = v));
                rows.add(toggle("trigger_trident", () -> config.triggerTridentAiming, v -> config.triggerTridentAiming = v));
                rows.add(toggle("trigger_throwable", () -> config.triggerThrowableHeld, v -> config.triggerThrowableHeld = v));
                rows.add(toggle("front_view", () -> config.activeInFrontView, v -> config.activeInFrontView = v));
            }
            case APPEARANCE -> {
                // The current enum value is passed directly; names map each value to a translation
                // key from its lower-cased name.
                rows.add(cycle("mode", List.of(TransparencyMode.values()), config.mode, v -> config.mode = v,
                        v -> Component.translatable("config.clear_third_person_aim.mode."
                                + v.name().toLowerCase(Locale.ROOT))));
                // Opacity runs from 0 to 1 in steps of 0.01 and is shown as a percentage.
                rows.add(slider("remaining_opacity", 0, 1, 0.01, () -> config.remainingOpacity,
                        v -> config.remainingOpacity = (float) v, ConfigScreen::percent));
                rows.add(slider("radius_x", Config.MIN_RADIUS, Config.MAX_RADIUS, 0.01, () -> config.ellipseRadiusX,
                        v -> config.ellipseRadiusX = (float) v, ConfigScreen::decimal));
                rows.add(slider("radius_y", Config.MIN_RADIUS, Config.MAX_RADIUS, 0.01, () -> config.ellipseRadiusY,
                        v -> config.ellipseRadiusY = (float) v, ConfigScreen::decimal));
                rows.add(slider("feather", 0, Config.MAX_FEATHER, 0.01, () -> config.feather,
                        v -> config.feather = (float) v, ConfigScreen::decimal));
                rows.add(toggle("distance_compensation", () -> config.distanceCompensation,
                        v -> config.distanceCompensation = v));
                rows.add(toggle("hide_held_items", () -> config.hideHeldItems, v -> config.hideHeldItems = v));
                rows.add(toggle("show_crosshair", () -> config.showCrosshair, v -> config.showCrosshair = v));
                rows.add(toggle("force_fallback", () -> config.forceFallbackRenderer,
                        v -> config.forceFallbackRenderer = v));
            }
            case TRANSITION -> {
                rows.add(cycle("transition", List.of(TransitionMode.values()), config.transition,
                        v -> config.transition = v,
                        v -> Component.translatable("config.clear_third_person_aim.transition."
                                + v.name().toLowerCase(Locale.ROOT))));
                // Fade times snap to 10 ms steps and are rounded to whole milliseconds before
                // being stored.
                rows.add(slider("fade_in", 0, Config.MAX_FADE_MS, 10, () -> config.fadeInMs,
                        v -> config.fadeInMs = (int) Math.round(v), ConfigScreen::millis));
                rows.add(slider("fade_out", 0, Config.MAX_FADE_MS, 10, () -> config.fadeOutMs,
                        v -> config.fadeOutMs = (int) Math.round(v), ConfigScreen::millis));
                // The label is drawn as plain text above the edit box, since an EditBox shows no
                // caption of its own.
                rows.label(optionName("extra_using"));
                rows.add(itemList("extra_using", () -> config.extraItemsWhileUsing,
                        v -> config.extraItemsWhileUsing = v));
                rows.label(optionName("extra_holding"));
                rows.add(itemList("extra_holding", () -> config.extraItemsWhileHolding,
                        v -> config.extraItemsWhileHolding = v));
            }
        }

        int buttonWidth = 62;
        // Buttons sit 26 pixels above the bottom; Rows leaves 28 pixels at the bottom when it
        // computes its spacing.
        int buttonY = height - 26;
        addRenderableWidget(Button.builder(Component.translatable("config.clear_third_person_aim.reset"), b -> {
            // Defaults are copied into the live config rather than replacing it, so other holders
            // see them; original is untouched, so Cancel still restores the opening values.
            config.copyFrom(new Config());
            rebuildWidgets();
        }).bounds(COLUMN_X, buttonY, buttonWidth, ROW_HEIGHT).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), b -> {
            // The flag must be set before onClose(), because removed() reads it when the screen is
            // replaced.
            cancelled = true;
            onClose();
        }).bounds(COLUMN_X + buttonWidth + 2, buttonY, buttonWidth, ROW_HEIGHT).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(COLUMN_X + 2 * (buttonWidth + 2), buttonY, buttonWidth, ROW_HEIGHT).build());
    }

    @Override
    protected void rebuildWidgets() {
        // super.rebuildWidgets() runs init() again, which adds labels anew; without clearing
        // first, each label would be drawn twice.
        labels.clear();
        super.rebuildWidgets();
    }

    private static Component optionName(String key) {
        return Component.translatable("config.clear_third_person_aim.option." + key);
    }

    private static Tooltip tooltip(String key) {
        return Tooltip.create(Component.translatable("config.clear_third_person_aim.option." + key + ".tooltip"));
    }

    private CycleButton<Boolean> toggle(String key, Supplier<Boolean> getter, Consumer<Boolean> setter) {
        // The starting state comes from the getter once; after that each click only pushes the new
        // value through the setter.
        CycleButton<Boolean> button = CycleButton.onOffBuilder(getter.get().booleanValue())
                .create(0, 0, COLUMN_WIDTH, ROW_HEIGHT, optionName(key), (b, value) -> setter.accept(value));
        button.setTooltip(tooltip(key));
        return button;
    }

    private <T> CycleButton<T> cycle(String key, List<T> values, T current, Consumer<T> setter,
            Function<T, Component> names) {
        CycleButton<T> button = CycleButton.builder(names, current)
                .withValues(values)
                .create(0, 0, COLUMN_WIDTH, ROW_HEIGHT, optionName(key), (b, value) -> setter.accept(value));
        button.setTooltip(tooltip(key));
        return button;
    }

    /**
     * The getter returns Number so one method serves both float and int config fields.
     */
    private Slider slider(String key, double min, double max, double step, Supplier<Number> getter,
            DoubleConsumer setter, DoubleFunction<String> format) {
        Slider slider = new Slider(optionName(key), min, max, step, getter.get().doubleValue(), setter, format);
        slider.setTooltip(tooltip(key));
        return slider;
    }

    private EditBox itemList(String key, Supplier<List<String>> getter, Consumer<List<String>> setter) {
        EditBox box = new EditBox(font, 0, 0, COLUMN_WIDTH, ROW_HEIGHT, optionName(key));
        // Allows up to 1024 characters for the comma-separated item list.
        box.setMaxLength(1024);
        box.setValue(String.join(", ", getter.get()));
        // Every keystroke re-parses the whole text and stores the resulting list, so partial input
        // is applied live.
        box.setResponder(text -> setter.accept(Config.parseIdList(text)));
        box.setTooltip(tooltip(key));
        return box;
    }

    private static String percent(double v) {
        // Example: 0.35 gives "35%".
        return Math.round(v * 100) + "%";
    }

    private static String decimal(double v) {
        // Uses the root locale so the decimal separator is always a dot, e.g. 0.3 gives "0.30".
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static String millis(double v) {
        // Example: 250.0 gives "250 ms".
        return Math.round(v) + " ms";
    }

    /** Only pauses outside a world, so the in-world preview keeps running. */
    @Override
    public boolean isPauseScreen() {
        return !inWorld();
    }

    @Override
    public void onClose() {
        // Replacing the current screen makes the game call removed() on this one, which does the
        // saving.
        minecraft.gui.setScreen(parent);
    }

    @Override
    public void removed() {
        // Cancelled edits are reverted before saving, so the file keeps the values from when the
        // screen opened.
        super.removed();
        if (cancelled) config.copyFrom(original);
        ClearAimClient.get().saveConfig();
        ClearAimClient.get().setPreviewActive(false);
        if (cameraBeforePreview != null) {
            // Restores the camera recorded in init(), then clears it so a second removed() does
            // not apply it again.
            minecraft.options.setCameraType(cameraBeforePreview);
            cameraBeforePreview = null;
        }
    }

    /** Current render method, with the selector's reason if it gives one. */
    private Component statusLine() {
        RenderMethodSelector selector = ClearAimClient.get().rendererSelector();
        // The render method's enum name, lower-cased, picks its translation key.
        String method = selector.currentMethod().name().toLowerCase(Locale.ROOT);
        Component name = Component.translatable("config.clear_third_person_aim.method." + method);
        String reason = selector.reasonTranslationKey();
        if (reason != null)
            name = Component.translatable("config.clear_third_person_aim.method_with_reason",
                    name, Component.translatable(reason));
        return Component.translatable("config.clear_third_person_aim.status", name);
    }

    private int statusX() {
        // Fixed x just right of the 206-pixel option panel, leaving an 8-pixel gap.
        return 214;
    }

    /**
     * Holds its position as a fraction from 0 to 1 in the inherited value field and maps it back
     * to the option's real range.
     */
    private static final class Slider extends AbstractSliderButton {
        private final Component name;
        private final double min;
        private final double max;
        private final double step;
        private final DoubleConsumer setter;
        private final DoubleFunction<String> format;

        Slider(Component name, double min, double max, double step, double initial,
                DoubleConsumer setter, DoubleFunction<String> format) {
            // The initial option value is normalised into that fraction, e.g. 0.5 on a 0 to 1
            // range gives 0.5.
            super(0, 0, COLUMN_WIDTH, ROW_HEIGHT, Component.empty(), (initial - min) / (max - min));
            this.name = name;
            this.min = min;
            this.max = max;
            this.step = step;
            this.setter = setter;
            this.format = format;
            // Sets the caption at once, so the value shows before the slider is first moved.
            updateMessage();
        }

        private double actual() {
            double raw = min + value * (max - min);
            // Snaps to the nearest step and clamps to the range. Example with 0 to 1 and step
            // 0.01: value 0.537 gives round(53.7) = 54, so 0.54.
            return Math.max(min, Math.min(max, Math.round(raw / step) * step));
        }

        @Override
        protected void updateMessage() {
            setMessage(Component.translatable("config.clear_third_person_aim.slider",
                    name, format.apply(actual())));
        }

        @Override
        protected void applyValue() {
            // Only the snapped value is stored, so the config never holds positions between steps.
            setter.accept(actual());
        }
    }

    /** Lays widgets out top to bottom at the full column width, with a row spacing that
     * fits the screen height. */
    private final class Rows {
        private int y = FIRST_ROW_Y;
        /**
         * Example: height 240 gives (240 - 28 - 40) / 9 = 19, so spacing is 19; height 400 gives
         * 36, capped to 22; below ROW_HEIGHT it is raised to 19.
         */
        private final int spacing = Math.max(ROW_HEIGHT,
                Math.min(MAX_ROW_SPACING, (height - 28 - FIRST_ROW_Y) / MAX_ROWS));

        void add(AbstractWidget widget) {
            // Overrides the placeholder position and width the widget builders set at
            // construction.
            widget.setX(COLUMN_X);
            widget.setY(y);
            widget.setWidth(COLUMN_WIDTH);
            addRenderableWidget(widget);
            y += spacing;
        }

        void label(Component text) {
            // The label is drawn 1 pixel below the current y, and the next row starts 11 pixels
            // lower.
            labels.add(new Label(y + 1, text));
            y += 11;
        }
    }

    /**
     * One caption of plain text with its y position, drawn in the subtle colour.
     */
    private record Label(int y, Component text) {
    }

    /**
     * One wrapped line of the status panel with its own colour.
     */
    private record StatusLine(FormattedCharSequence text, int color) {
    }

    /* ------------------------------------------------------------ in-world preview */

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Outside a world there is nothing to preview, so the standard backdrop is used.
        if (!inWorld()) {
            super.extractBackground(graphics, mouseX, mouseY, partialTick);
            return;
        }
        /* A tinted panel behind the options instead of the full backdrop, so the world
         * next to it stays visible. */
        graphics.fill(0, 0, 206, height, PANEL_COLOR);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Widgets are drawn first, so the title, labels and status text are drawn over them.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.text(font, title, COLUMN_X, 6, TEXT_COLOR);
        for (Label label : labels)
            graphics.text(font, label.text(), COLUMN_X, label.y(), SUBTLE_TEXT_COLOR);
        // Status lines stack downward from the top in 10-pixel steps.
        int infoY = 6;
        for (StatusLine line : statusLines()) {
            graphics.text(font, line.text(), statusX(), infoY, line.color());
            infoY += 10;
        }
        /* Dotted outline of the aim ellipse over the live world. */
        if (inWorld())
            drawEllipseGuide((x0, y0, x1, y1) -> graphics.fill(x0, y0, x1, y1, ELLIPSE_COLOR));
    }

    private List<StatusLine> statusLines() {
        // Wrap width fills the space right of statusX() with a 6-pixel margin, at least 60; e.g.
        // width 427 gives 207.
        int maxWidth = Math.max(60, width - statusX() - 6);
        List<StatusLine> lines = new ArrayList<>();
        for (FormattedCharSequence part : font.split(statusLine(), maxWidth))
            lines.add(new StatusLine(part, TEXT_COLOR));
        // Outside a world a hint in the subtle colour follows the status.
        if (!inWorld()) {
            Component hint = Component.translatable("config.clear_third_person_aim.preview_unavailable");
            for (FormattedCharSequence part : font.split(hint, maxWidth))
                lines.add(new StatusLine(part, SUBTLE_TEXT_COLOR));
        }
        return lines;
    }

    private void drawEllipseGuide(RectFiller filler) {
        FrameParams params = RenderHooks.frame();
        // Nothing is drawn when no frame data is available or when another transparency mode is
        // selected.
        if (params == null || config.mode != TransparencyMode.AIM_ELLIPSE)
            return;
        float cx = width / 2f;
        float cy = height / 2f;
        // Both radii are scaled by screen height, so they are fractions of the height; e.g. radius
        // 0.1 on a 240-pixel screen gives 24 pixels.
        float rx = params.radiusX() * height;
        float ry = params.radiusY() * height;
        int dots = 96;
        // Stepping i by 2 through 96 positions draws 48 single-pixel dots with gaps between them,
        // giving the dotted look.
        for (int i = 0; i < dots; i += 2) {
            double a = 2 * Math.PI * i / dots;
            int x = Math.round(cx + (float) Math.cos(a) * rx);
            int y = Math.round(cy + (float) Math.sin(a) * ry);
            filler.fill(x, y, x + 1, y + 1);
        }
    }

    @FunctionalInterface
    private interface RectFiller {
        void fill(int x0, int y0, int x1, int y1);
    }
}
