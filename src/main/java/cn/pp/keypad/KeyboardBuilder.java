/*
 * Builds an Android PIN keypad entirely in code and reports key presses to a KeyboardListener.
 * buildKeyboard first creates twelve key buttons, with the ten digit labels in random order, and
 * six entry dots, storing them in fields. The layout methods then read those fields and arrange
 * them into a dot bar with a close icon above a keypad panel, in either a two-row wide form or a
 * four-row compact form. Every background is a layered gradient or state drawable built from the
 * colour tables and corner arrays. This builder is also the click listener for every key and the
 * close icon, and onClick routes each click by view id.
 */
package cn.pp.keypad;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pp.pwdkeyboard.KeyboardListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * One instance keeps the views from its most recent buildKeyboard call in its fields, so a later
 * build replaces them.
 */
public class KeyboardBuilder implements View.OnClickListener {

    /**
     * Distinct constant ids given to the clear, confirm and close views so that onClick can tell
     * them apart; the switch in onClick needs them to be compile-time constants.
     */
    private final static int confirmId = 268435458;
    private final static int clearId = 268435457;
    private final static int closeId = 268435460;

    /**
     * Text shown by the label that createLabel adds in both dot layouts.
     */
    private final String placeholder = "";

    /**
     * Equals about 84.85 and is passed to every GradientDrawable built here.
     */
    private final static float gradientRadius = (float) (60.0 * Math.sqrt(2.0));

    /**
     * Each array holds x/y radius pairs for the top-left, top-right, bottom-right and bottom-left
     * corners in pixels; this one rounds all four corners by 10.
     */
    private final static float[] cornerRadiiAll = { 10.0F, 10.0F, 10.0F, 10.0F,
            10.0F, 10.0F, 10.0F, 10.0F };
    /**
     * Rounds only the upper corners, for the dot bar that sits on top; the bottom variant below
     * rounds only the lower corners, for the keypad panel, so the two stacked views read as one
     * rounded block.
     */
    private final static float[] cornerRadiiTop = { 10.0F, 10.0F, 10.0F, 10.0F,
            0.0F, 0.0F, 0.0F, 0.0F };
    private final static float[] cornerRadiiBottom = { 0.0F, 0.0F, 0.0F, 0.0F,
            10.0F, 10.0F, 10.0F, 10.0F };

    // row 0 border, rows 1-2 normal, 3-4 pressed, 5-6 disabled (two-colour gradients)
    private final static int[][] colorTable = { { 0xFFB3B3C3, 0xFFA2A2B2 },
            { 0xFFFFFFFF, 0xFFF5F5F6 }, { 0xFFFAFAFA, 0xFFEDEDEF },
            { 0xFF747384, 0xFF5A596C }, { 0xFF9F9EAB, 0xFF747384 },
            { 0xFFE6E6EA, 0xFFE6E6EA }, { 0xFFF0F0F2, 0xFFF0F0F2 } };
    /**
     * Same row layout as colorTable, in darker shades; createActionBackground uses it for the
     * confirm key.
     */
    private final static int[][] altColorTable = { { 0xFF5A596C, 0xFF4A495C },
            { 0xFF8F8E9D, 0xFF747384 }, { 0xFF747384, 0xFF5A596C },
            { 0xFF5A596C, 0xFF4A495C }, { 0xFF4A495C, 0xFF3A394C },
            { 0xFFC7C6CD, 0xFFC7C6CD }, { 0xFFD5D4DA, 0xFFD5D4DA } };

    /**
     * The digit labels come from a shuffled list, so a field named for a digit does not
     * necessarily show that digit; the name only fixes where the layout methods place the button.
     */
    private Button digitButton1;
    private Button digitButton0;
    private Button clearButton;
    private Button digitButton9;
    private Button digitButton2;
    private Button digitButton3;
    private Button digitButton4;
    private Button digitButton7;
    private Button digitButton5;
    private Button digitButton8;
    private Button digitButton6;
    /**
     * Public and set by createKeyButtons, so it is null until buildKeyboard has run.
     */
    public Button confirmButton;

    private ImageView closeIcon;
    /**
     * Six slots, filled by createPinDots and placed by both dot layouts.
     */
    public ImageView[] pinDots;

    /**
     * Lazily created shared instance returned by getInstance.
     */
    private static KeyboardBuilder instance;

    /**
     * Key under which generateShuffledKeys stores each digit string in its one-entry maps.
     */
    private final String mapKey = "key";

    /**
     * onClick calls this directly for every click, so it has to be set before the keyboard is
     * shown.
     */
    public KeyboardListener listener = null;

    public KeyboardBuilder() {
        pinDots = new ImageView[6];
    }

    /**
     * Scales dp by the display density and adds 0.5 so the int cast rounds to the nearest pixel,
     * e.g. 3 dp at density 2.0 gives 6.5, which becomes 6; at density 1.5 it gives 5.0, which
     * becomes 5.
     */
    public static int dpToPx(Activity context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5F);
    }

    /**
     * Must run before either keypad layout method, which adds these fields as children; a new
     * shuffle is drawn on every call, so each build gets a fresh digit order.
     */
    private void createKeyButtons(Activity context, boolean useFullLayout) {

        ArrayList shuffledKeys = generateShuffledKeys();

        // Slot i of the shuffled list labels the button stored in the i-th digit field, so each of
        // the ten digits appears on exactly one button.
        digitButton0 = createKeyButton(context, useFullLayout, true, ((Map) shuffledKeys.get(0)).get(mapKey).toString(), true);

        digitButton1 = createKeyButton(context, useFullLayout, true, ((Map) shuffledKeys.get(1)).get(mapKey).toString(), true);
        digitButton2 = createKeyButton(context, useFullLayout, true, ((Map) shuffledKeys.get(2)).get(mapKey).toString(), true);
        digitButton3 = createKeyButton(context, useFullLayout, true, ((Map) shuffledKeys.get(3)).get(mapKey).toString(), true);
        digitButton4 = createKeyButton(context, useFullLayout, true, ((Map) shuffledKeys.get(4)).get(mapKey).toString(), true);
        digitButton5 = createKeyButton(context, useFullLayout, true, ((Map) shuffledKeys.get(5)).get(mapKey).toString(), true);
        digitButton6 = createKeyButton(context, useFullLayout, true, ((Map) shuffledKeys.get(6)).get(mapKey).toString(), true);
        digitButton7 = createKeyButton(context, useFullLayout, true, ((Map) shuffledKeys.get(7)).get(mapKey).toString(), true);
        digitButton8 = createKeyButton(context, useFullLayout, true, ((Map) shuffledKeys.get(8)).get(mapKey).toString(), true);
        digitButton9 = createKeyButton(context, useFullLayout, true, ((Map) shuffledKeys.get(9)).get(mapKey).toString(), true);
        // Clear takes the light digit styling and confirm the dark action styling; neither gets a
        // text label.
        clearButton = createKeyButton(context, useFullLayout, true, "", false);
        confirmButton = createKeyButton(context, useFullLayout, false, "", false);
        // Digit buttons keep the default id, which is why onClick handles them in its default
        // branch.
        clearButton.setId(clearId);
        confirmButton.setId(confirmId);

    }

    /**
     * Builds one key with a 3 dp margin and 1 dp padding on every side, a state-dependent
     * background and text colour, 24 dip text, and this builder as its click listener.
     */
    private Button createKeyButton(Activity context, boolean useFullLayout, boolean useDigitBackground, String text, boolean accent) {
        int defaultMargin = dpToPx(context, 3.0F);
        int defaultPadding = dpToPx(context, 1.0F);

        Button button = new Button(context);

        LinearLayout.LayoutParams keyParams = null;

        // The full layout puts six keys in a row at 70 dp each (420 dp) and the compact one three
        // at 90 dp (270 dp); both are 45 dp tall, and the panel sizes below are based on these
        // widths.
        if (useFullLayout) {
            keyParams = new LinearLayout.LayoutParams(dpToPx(context, 70.0F), dpToPx(context, 45.0F));
        } else {
            keyParams = new LinearLayout.LayoutParams(dpToPx(context, 90.0F), dpToPx(context, 45.0F));
        }

        keyParams.setMargins(defaultMargin, defaultMargin, defaultMargin, defaultMargin);

        button.setGravity(Gravity.CENTER);
        button.setPadding(defaultPadding, defaultPadding, defaultPadding, defaultPadding);
        button.setLayoutParams(keyParams);

        StateListDrawable bg = null;

        if (useDigitBackground) {
            button.setTextColor(createLightTextColors());
            bg = createDigitBackground();
        } else {
            button.setTextColor(createDarkTextColors());
            bg = createActionBackground();
        }
        button.setBackgroundDrawable(bg);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0F);
        button.setText(text);
        button.setOnClickListener(this);
        return button;
    }

    /**
     * A StateListDrawable uses the first state that matches, and a pressed button is also enabled,
     * so the pressed entry must come before the enabled entry or it would never show.
     */
    private static StateListDrawable createDigitBackground() {
        StateListDrawable states = new StateListDrawable();

        // Row index 3 selects rows 3 and 4 of the table for the pressed look, index 1 selects rows
        // 1 and 2 for the normal look, and index 5 selects rows 5 and 6 for the disabled look.
        states.addState(new int[] { android.R.attr.state_pressed }, buildLayeredKeyBackground(colorTable, 3));

        states.addState(new int[] { android.R.attr.state_enabled }, buildLayeredKeyBackground(colorTable, 1));

        states.addState(new int[] { -android.R.attr.state_enabled }, buildLayeredKeyBackground(colorTable, 5));

        return states;
    }

    private static StateListDrawable createActionBackground() {
        StateListDrawable states = new StateListDrawable();

        states.addState(new int[] { android.R.attr.state_pressed }, buildLayeredKeyBackground(altColorTable, 3));

        states.addState(new int[] { android.R.attr.state_enabled }, buildLayeredKeyBackground(altColorTable, 1));

        // The disabled action key uses the light colorTable rows, not the dark table, so a
        // disabled confirm key looks like a disabled digit key.
        states.addState(new int[] { -android.R.attr.state_enabled, }, buildLayeredKeyBackground(colorTable, 5));

        return states;
    }

    /**
     * Both gradient colours are the same dark gray, so the oval is a flat fill.
     */
    public GradientDrawable createOvalDrawable() {

        GradientDrawable drawable = null;

        //背景渐变
        drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { Color.DKGRAY, Color.DKGRAY });

        drawable.setShape(GradientDrawable.OVAL);

        return drawable;

    }

    /**
     * Builds the square frame behind each entry dot: a border layer, a light inner layer inset 1
     * px, and a white face on top.
     */
    private static LayerDrawable createPinDotDrawable() {
        LayerDrawable layers = null;
        GradientDrawable[] drawables = new GradientDrawable[3];
        // Colours are parsed as long and then cast because values with the top alpha bit set
        // exceed Integer.parseInt's range; the cast keeps the same 32 bits as an ARGB int.
        drawables[0] = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { (int) Long.parseLong("ffb3b3c3", 16), (int) Long.parseLong("ffa2a2b2", 16) });
        drawables[0].setShape(GradientDrawable.RECTANGLE);
        drawables[0].setGradientRadius(gradientRadius);
        drawables[0].setCornerRadii(cornerRadiiAll);
        drawables[1] = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { (int) Long.parseLong("ffdedee2", 16), (int) Long.parseLong("fff5f5f6", 16) });

        drawables[1].setShape(GradientDrawable.RECTANGLE);
        drawables[1].setGradientRadius(gradientRadius);
        drawables[1].setCornerRadii(cornerRadiiAll);
        drawables[2] = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { (int) Long.parseLong("ffffffff", 16), (int) Long.parseLong("ffffffff", 16) });

        drawables[2].setShape(GradientDrawable.RECTANGLE);
        drawables[2].setGradientRadius(gradientRadius);
        drawables[2].setCornerRadii(cornerRadiiAll);
        layers = new LayerDrawable(drawables);
        layers.setLayerInset(1, 1, 1, 1, 1);
        // The face is inset 3 px at the sides and bottom but 6 px at the top, which leaves a
        // thicker band of the inner layer showing along the upper edge.
        layers.setLayerInset(2, 3, 6, 3, 3);

        return layers;
    }

    /**
     * ColorStateList takes the first matching state, so a pressed key shows white text and any
     * other key shows the gray 0xFF747384.
     */
    private static ColorStateList createLightTextColors() {
        int[][] states = {
                new int[] { android.R.attr.state_pressed },
                new int[] { android.R.attr.state_enabled },
                new int[] { -android.R.attr.state_enabled } };

        int[] colors = { (int) Long.parseLong("ffffffff", 16), (int) Long.parseLong("ff747384", 16), (int) Long.parseLong("ff747384", 16) };
        return new ColorStateList(states, colors);
    }

    /**
     * For the dark action key the text is white while pressed or enabled and turns to a light gray
     * when disabled.
     */
    private static ColorStateList createDarkTextColors() {
        int[][] states = {
                new int[] { android.R.attr.state_pressed },
                new int[] { android.R.attr.state_enabled },
                new int[] { -android.R.attr.state_enabled } };

        int[] colors = { (int) Long.parseLong("ffffffff", 16), (int) Long.parseLong("ffffffff", 16), (int) Long.parseLong("ffc7c6cd", 16) };
        return new ColorStateList(states, colors);
    }

    /**
     * Border plus inner fill with only the top corners rounded; the inner layer's bottom inset is
     * 0, so no border line is drawn where the bar meets the keypad panel.
     */
    private static LayerDrawable createBarBackground() {
        LayerDrawable layers = null;
        GradientDrawable[] drawables = new GradientDrawable[2];
        drawables[0] = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { (int) Long.parseLong("ffb3b3c3", 16), (int) Long.parseLong("ffa2a2b2", 16) });

        drawables[0].setShape(GradientDrawable.RECTANGLE);
        drawables[0].setGradientRadius(gradientRadius);
        drawables[0].setCornerRadii(cornerRadiiTop);
        drawables[1] = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { (int) Long.parseLong("fffafafa", 16), (int) Long.parseLong("ffededef", 16) });

        drawables[1].setShape(GradientDrawable.RECTANGLE);
        drawables[1].setGradientRadius(gradientRadius);
        drawables[1].setCornerRadii(cornerRadiiTop);
        layers = new LayerDrawable(drawables);
        layers.setLayerInset(1, 1, 1, 1, 0);

        return layers;
    }

    /**
     * Dark panel behind the keys, rounded at the bottom only, with a flat inner layer inset 1 px
     * on every side.
     */
    private static LayerDrawable createPanelBackground() {
        LayerDrawable layers = null;
        GradientDrawable[] drawables = new GradientDrawable[2];
        drawables[0] = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { (int) Long.parseLong("ff747384", 16), (int) Long.parseLong("ff5a596c", 16) });

        drawables[0].setShape(GradientDrawable.RECTANGLE);
        drawables[0].setGradientRadius(gradientRadius);
        drawables[0].setCornerRadii(cornerRadiiBottom);
        drawables[1] = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { (int) Long.parseLong("ff9f9eab", 16), (int) Long.parseLong("ff9f9eab", 16) });

        drawables[1].setShape(GradientDrawable.RECTANGLE);
        drawables[1].setGradientRadius(gradientRadius);
        drawables[1].setCornerRadii(cornerRadiiBottom);
        layers = new LayerDrawable(drawables);
        layers.setLayerInset(1, 1, 1, 1, 1);

        return layers;
    }

    /**
     * Builds a three-layer key face from a colour table: row 0 is the border, row colorIndex is
     * the middle layer and row colorIndex + 1 is the top face. The index therefore has to leave
     * room for the next row; e.g. index 5 reads rows 5 and 6, the last two rows of the seven-row
     * tables.
     */
    private static LayerDrawable buildLayeredKeyBackground(int[][] colors, int colorIndex) {
        LayerDrawable layers = null;
        GradientDrawable[] drawables = new GradientDrawable[3];
        drawables[0] = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors[0]);
        drawables[0].setShape(GradientDrawable.RECTANGLE);
        drawables[0].setGradientRadius(gradientRadius);
        drawables[0].setCornerRadii(cornerRadiiAll);
        drawables[1] = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors[colorIndex]);
        drawables[1].setShape(GradientDrawable.RECTANGLE);
        drawables[1].setGradientRadius(gradientRadius);
        drawables[1].setCornerRadii(cornerRadiiAll);
        drawables[2] = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors[(colorIndex + 1)]);
        drawables[2].setShape(GradientDrawable.RECTANGLE);
        drawables[2].setGradientRadius(gradientRadius);
        drawables[2].setCornerRadii(cornerRadiiAll);
        layers = new LayerDrawable(drawables);
        layers.setLayerInset(1, 1, 1, 1, 1);
        // Insets are in pixels; the face sits 4 px from the top and 3 px from the bottom, so the
        // middle layer shows as a slightly thicker band above it.
        layers.setLayerInset(2, 2, 4, 2, 3);

        return layers;
    }

    /**
     * Header for the compact form: the label sits above a row of the six dots, and the close icon
     * is pinned to the top-right corner.
     */
    private RelativeLayout createCompactDotLayout(Activity context) {
        int padding = dpToPx(context, 5.0F);
        int margin = dpToPx(context, 3.0F);

        RelativeLayout compactLayout = new RelativeLayout(context);
        // Width matches the compact keypad so the two line up: 270 dp of keys plus eight 3 dp
        // margins, e.g. 270 + 24 = 294 dp worth of pixels.
        LinearLayout.LayoutParams compactParams = new LinearLayout.LayoutParams(dpToPx(context, 270.0F) + margin * 2 * 4, dpToPx(context, 100.0F));

        compactLayout.setLayoutParams(compactParams);
        compactLayout.setBackgroundDrawable(createBarBackground());
        compactLayout.setPadding(padding, padding, padding, padding);

        LinearLayout compactContent = new LinearLayout(context);
        compactContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        compactContent.setOrientation(LinearLayout.VERTICAL);
        compactContent.addView(createLabel(context, placeholder, LinearLayout.LayoutParams.MATCH_PARENT));

        LinearLayout dots = new LinearLayout(context);
        dots.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        dots.setOrientation(LinearLayout.HORIZONTAL);
        // The dots must already exist, so createPinDots has to run before this method.
        dots.addView(pinDots[0]);
        dots.addView(pinDots[1]);
        dots.addView(pinDots[2]);
        dots.addView(pinDots[3]);
        dots.addView(pinDots[4]);
        dots.addView(pinDots[5]);
        compactContent.addView(dots);
        compactLayout.addView(compactContent);

        // Replaces the closeIcon field on each build; its id routes its clicks to the close case
        // in onClick.
        closeIcon = new ImageView(context);
        closeIcon.setId(closeId);

        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(dpToPx(context, 30.0F), dpToPx(context, 30.0F));
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        closeIcon.setLayoutParams(closeParams);
        closeIcon.setBackgroundDrawable(createButtonImageState(context));
        closeIcon.setContentDescription("关闭");
        closeIcon.setOnClickListener(this);
        compactLayout.addView(closeIcon);

        return compactLayout;
    }

    /**
     * Header for the full form: the label and the dots share one horizontal row, centred
     * vertically, with the close icon at the top right.
     */
    private RelativeLayout createDotBarLayout(Activity context) {
        int padding = dpToPx(context, 5.0F);
        int margin = dpToPx(context, 3.0F);

        RelativeLayout barLayout = new RelativeLayout(context);
        // Same width formula as createFullKeypadLayout: six 70 dp keys plus fourteen 3 dp margins.
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(dpToPx(context, 420.0F) + margin * 2 * 7, dpToPx(context, 60.0F));

        barLayout.setLayoutParams(barParams);
        barLayout.setBackgroundDrawable(createBarBackground());
        barLayout.setPadding(padding, padding, padding, padding);

        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        contentLayout.addView(createLabel(context, placeholder, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout pinDotsLayout = new LinearLayout(context);
        pinDotsLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        pinDotsLayout.setOrientation(LinearLayout.HORIZONTAL);
        pinDotsLayout.addView(pinDots[0]);
        pinDotsLayout.addView(pinDots[1]);
        pinDotsLayout.addView(pinDots[2]);
        pinDotsLayout.addView(pinDots[3]);
        pinDotsLayout.addView(pinDots[4]);
        pinDotsLayout.addView(pinDots[5]);
        contentLayout.addView(pinDotsLayout);
        barLayout.addView(contentLayout);

        closeIcon = new ImageView(context);
        closeIcon.setId(closeId);

        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(dpToPx(context, 30.0F), dpToPx(context, 30.0F));
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        closeIcon.setLayoutParams(closeParams);
        closeIcon.setBackgroundDrawable(createButtonImageState(context));
        closeIcon.setContentDescription("关闭");
        closeIcon.setOnClickListener(this);
        barLayout.addView(closeIcon);

        return barLayout;
    }

    /**
     * Centred 18 dip gray text with 10 dp of vertical padding; the caller sets the width, so the
     * label fills the row in the compact header and wraps its text in the full header.
     */
    private TextView createLabel(Activity context, String text, int width) {
        TextView label = new TextView(context);

        label.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        label.setPadding(0, dpToPx(context, 10.0F), 0, dpToPx(context, 10.0F));
        label.setText(text);
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
        label.setTextColor(0xFF747384);
        label.setGravity(Gravity.CENTER);

        return label;
    }

    /**
     * Each dot is a 34 dp square with 8 dp padding, so any image set on it is drawn FIT_XY into
     * the 18 dp centre area.
     */
    private ImageView createPinDot(Activity context, boolean useCompactLayout) {
        int dotPadding = dpToPx(context, 8.0F);
        ImageView dot = new ImageView(context);

        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dpToPx(context, 34.0F), dpToPx(context, 34.0F));
        // Compact dots use 3 dp margins and full-layout dots use 7 dp, e.g. six dots take 6 × (34
        // + 6) = 240 dp in the compact header and 6 × (34 + 14) = 288 dp in the full one.
        int dotMargin = dpToPx(context, useCompactLayout ? 3.0F : 7.0F);

        dotParams.setMargins(dotMargin, dotMargin, dotMargin, dotMargin);
        dot.setLayoutParams(dotParams);
        dot.setBackgroundDrawable(createPinDotDrawable());
        dot.setScaleType(ImageView.ScaleType.FIT_XY);
        dot.setPadding(dotPadding, dotPadding, dotPadding, dotPadding);

        return dot;
    }

    /**
     * Creates new views on every call because a view can belong to only one parent, so dots from
     * an earlier build cannot be reused.
     */
    private void createPinDots(Activity context, boolean useCompactLayout) {
        pinDots[0] = createPinDot(context, useCompactLayout);
        pinDots[1] = createPinDot(context, useCompactLayout);
        pinDots[2] = createPinDot(context, useCompactLayout);
        pinDots[3] = createPinDot(context, useCompactLayout);
        pinDots[4] = createPinDot(context, useCompactLayout);
        pinDots[5] = createPinDot(context, useCompactLayout);
    }

    /**
     * Decodes the close icon's normal and pressed bitmaps from embedded byte arrays, with the
     * target density set to the screen's densityDpi.
     */
    private StateListDrawable createButtonImageState(Activity activity) {

        DisplayMetrics mDisplayMetrics = new DisplayMetrics();

        activity.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

        BitmapFactory.Options mOptions = new BitmapFactory.Options();

        mOptions.inTargetDensity = mDisplayMetrics.densityDpi;

        BitmapDrawable normalBtn = new BitmapDrawable(BitmapFactory.decodeByteArray(NormalButtonImage.data, 0, NormalButtonImage.data.length, mOptions));

        BitmapDrawable pressedBtn = new BitmapDrawable(BitmapFactory.decodeByteArray(PressedButtonImage.data, 0, PressedButtonImage.data.length, mOptions));

        StateListDrawable states = new StateListDrawable();

        // The pressed entry comes first for the same first-match reason as the key backgrounds; no
        // entry covers the disabled state.
        states.addState(new int[] { android.R.attr.state_pressed }, pressedBtn);
        states.addState(new int[] { android.R.attr.state_enabled }, normalBtn);

        return states;
    }

    /**
     * Two rows of six keys: five digits then clear, and five digits then confirm.
     */
    private LinearLayout createFullKeypadLayout(Activity context) {
        int margin = dpToPx(context, 3.0F);

        LinearLayout keypadLayout = new LinearLayout(context);

        // Height is two 45 dp rows plus six 3 dp margins, that is two per row plus the panel
        // padding top and bottom; width uses fourteen margins in the same way.
        keypadLayout.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(context, 420.0F) + 2 * margin * 7, dpToPx(context, 90.0F) + 2 * margin * 3));
        keypadLayout.setOrientation(LinearLayout.VERTICAL);
        keypadLayout.setBackgroundDrawable(createPanelBackground());
        keypadLayout.setPadding(margin, margin, margin, margin);

        LinearLayout row1 = new LinearLayout(context);
        row1.setOrientation(LinearLayout.HORIZONTAL);
        row1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        row1.addView(digitButton1);
        row1.addView(digitButton2);
        row1.addView(digitButton3);
        row1.addView(digitButton4);
        row1.addView(digitButton5);
        row1.addView(clearButton);
        keypadLayout.addView(row1);

        LinearLayout row2 = new LinearLayout(context);
        row2.setOrientation(LinearLayout.HORIZONTAL);
        row2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The field order here differs from the compact layout, but since labels are shuffled,
        // only the position of each field matters.
        row2.addView(digitButton7);
        row2.addView(digitButton8);
        row2.addView(digitButton9);
        row2.addView(digitButton6);
        row2.addView(digitButton0);
        row2.addView(confirmButton);
        keypadLayout.addView(row2);

        return keypadLayout;
    }

    /**
     * Classic phone grid of three keys per row: three rows of digit fields, then clear, one digit
     * and confirm.
     */
    private LinearLayout createCompactKeypadLayout(Activity context) {
        int margin = dpToPx(context, 3.0F);

        LinearLayout keypadLayout = new LinearLayout(context);

        // Four 45 dp rows give 180 dp; ten 3 dp margins cover two per row plus the panel padding;
        // width is three 90 dp keys plus eight margins.
        keypadLayout.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(context, 270.0F) + 2 * margin * 4, dpToPx(context, 180.0F) + 2 * margin * 5));
        keypadLayout.setOrientation(LinearLayout.VERTICAL);
        keypadLayout.setBackgroundDrawable(createPanelBackground());
        keypadLayout.setPadding(margin, margin, margin, margin);

        LinearLayout row1 = new LinearLayout(context);
        row1.setOrientation(LinearLayout.HORIZONTAL);
        row1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        row1.addView(digitButton1);
        row1.addView(digitButton2);
        row1.addView(digitButton3);
        keypadLayout.addView(row1);

        LinearLayout row2 = new LinearLayout(context);
        row2.setOrientation(LinearLayout.HORIZONTAL);
        row2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        row2.addView(digitButton4);
        row2.addView(digitButton5);
        row2.addView(digitButton6);
        keypadLayout.addView(row2);

        LinearLayout row3 = new LinearLayout(context);
        row3.setOrientation(LinearLayout.HORIZONTAL);
        row3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        row3.addView(digitButton7);
        row3.addView(digitButton8);
        row3.addView(digitButton9);
        keypadLayout.addView(row3);

        LinearLayout row4 = new LinearLayout(context);
        row4.setOrientation(LinearLayout.HORIZONTAL);
        row4.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        row4.addView(clearButton);
        row4.addView(digitButton0);
        row4.addView(confirmButton);
        keypadLayout.addView(row4);

        return keypadLayout;
    }

    /**
     * Returns ten one-entry maps whose "key" values are a random permutation of the digits 0 to 9.
     * The shuffle draws random digits and keeps one only if it is still in numberList, then
     * removes it from that list.
     */
    private ArrayList generateShuffledKeys() {
        ArrayList shuffledList = new ArrayList();
        String[] numbers = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };

        ArrayList numberList = new ArrayList();

        for (int i = 0; i < numbers.length; i++) {
            numberList.add(numbers[i]);
        }

        Random rand = new Random();

        for (int i = 0; i < 10; i++) {
            Map key = new HashMap();

            boolean flag = true;
            // Draws again until the digit is still available, e.g. with {"3", "7"} left, a draw of
            // "5" is rejected and a draw of "7" is kept, leaving {"3"}; the last slot needs ten
            // draws on average.
            while (flag) {

                String s1 = String.valueOf(rand.nextInt(10));
                // A match adds the map and ends both this scan and the outer while, so each slot
                // receives exactly one digit.
                for (int j = 0; j < numberList.size(); j++) {
                    if (((String) numberList.get(j)).equals(s1)) {
                        key.put(mapKey, s1);
                        shuffledList.add(key);

                        int k = 0;
                        boolean flag2 = true;
                        // Finds the first index holding the chosen digit and removes it; the outer
                        // scan just proved the digit is present, so k stays within the list.
                        while (flag2) {

                            if (((String) numberList.get(k)).equals(s1)) {
                                numberList.remove(k);
                                flag2 = false;
                            }

                            k++;
                        }

                        flag = false;
                        break;
                    }
                }

            }

        }

        return shuffledList;
    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards; the
     * public constructor can still make separate instances.
     */
    public static KeyboardBuilder getInstance() {
        if (instance == null) {
            instance = new KeyboardBuilder();
        }
        return instance;
    }

    /**
     * true gives the wide two-row keypad with a single-row header; false gives the compact
     * four-row keypad with a stacked header.
     */
    public LinearLayout buildKeyboard(Activity activity, boolean fullLayout) {
        createKeyButtons(activity, fullLayout);
        // Dots get the tight margins exactly when the keypad is compact, so the flag is inverted
        // here.
        createPinDots(activity, !fullLayout);

        LinearLayout keyboardLayout = new LinearLayout(activity);
        keyboardLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        keyboardLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout keypadLayout;

        if (fullLayout) {
            keyboardLayout.addView(createDotBarLayout(activity));
            keypadLayout = createFullKeypadLayout(activity);
        } else {
            keyboardLayout.addView(createCompactDotLayout(activity));
            keypadLayout = createCompactKeypadLayout(activity);
        }

        // The header is added before the keypad, so it appears above it in the vertical container.
        keyboardLayout.addView(keypadLayout);
        return keyboardLayout;
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clear, confirm and close have their own ids, while digit buttons have no id set and fall
        // to the default branch.
        switch (v.getId()) {
            case clearId:
                listener.onClear();
                break;
            case confirmId:
                // Confirm is reported as action 1 and close as action 2; a caller's
                // KeyboardListener tells the two apart by this number.
                listener.onAction(1);
                break;
            default:
                if (v instanceof Button) {
                    // Sends the button's visible label, which is the shuffled digit, not the digit
                    // in the field name.
                    listener.onKeyInput(((Button) v).getText().toString());
                    break;
                }
                // any other view is handled like the close icon
            case closeId:
                listener.onAction(2);//完全关闭
                break;
        }
    }
}
