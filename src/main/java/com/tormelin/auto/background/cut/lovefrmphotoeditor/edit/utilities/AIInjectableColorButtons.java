/*
 * Builds an injectable row holding a title, an on/off switch and a colour button from
 * view_backgroundcolors, on top of AIViewInjector. Setters record settings before injection, and
 * onInject copies them onto the inflated widgets. The switch's checked and enabled state, its
 * listener and the button colour are also pushed to the live widgets afterwards. The switch gates
 * the button: unchecking disables it and clears its background. showColorPicker opens a separate
 * RGB colour dialog.
 */
package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AppCompatActivity;

import com.tormelin.auto.background.cut.lovefrmphotoeditor.R;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.listner.AIListner;

import me.priyesh.chroma.ChromaDialog;
import me.priyesh.chroma.ColorMode;
import me.priyesh.chroma.ColorSelectListener;

@SuppressWarnings("WeakerAccess")

public class AIInjectableColorButtons extends AIViewInjector<Activity> {

    // -1 keeps the title colour from the layout, @color/text_focus.
    private static int defaultTitleColor = -1;
    private Switch toggleSwitch;
    private String text;
    private int titleColor;
    private Button colorButton;
    /**
     * Integer.MAX_VALUE means no colour was chosen, so onInject leaves the button transparent.
     */
    private int buttonColor;
    private boolean switchChecked;
    private boolean switchEnabled;
    private CompoundButton.OnCheckedChangeListener changeListener;
    private View.OnClickListener onClickListener;
    private AIListner<Switch> switchListener;

    /**
     * setColors joins the titles, each followed by a space, so ("Back", "Color") gives "Back Color
     * ".
     */
    public AIInjectableColorButtons(View view, String... text) {
        super(view, R.layout.view_backgroundcolors);
        setColors(text);
    }

    /**
     * Opens a chroma dialog that starts at white in RGB mode, through the activity's support
     * fragment manager under the tag "ColorPicker"; the listener receives the chosen colour.
     */
    public static void showColorPicker(AppCompatActivity activity, ColorSelectListener listener) {
        new ChromaDialog.Builder()
                .initialColor(Color.WHITE)
                .colorMode(ColorMode.RGB)
                .onColorSelected(listener)
                .create()
                .show(activity.getSupportFragmentManager(), "ColorPicker");

    }

    public AIInjectableColorButtons setButtonColor(@ColorInt int buttonColor) {
        this.buttonColor = buttonColor;
        if (colorButton != null) {
            colorButton.setBackgroundColor(buttonColor);
        }
        return this;
    }

    public AIInjectableColorButtons setClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public AIInjectableColorButtons setCheckedChangeListener(CompoundButton.OnCheckedChangeListener changeListener) {
        this.changeListener = changeListener;
        return this;
    }

    /**
     * If the row is already injected, the new listener runs at once on the live switch; onInject
     * also calls the stored listener without a null check, so it must not be null.
     */
    public AIInjectableColorButtons setSwitchListener(AIListner<Switch> aiListner) {
        this.switchListener = aiListner;
        if (toggleSwitch != null) {
            switchListener.accept(toggleSwitch);
        }
        return this;
    }

    public AIInjectableColorButtons setText(String text) {
        this.text = text;
        return this;
    }

    public AIInjectableColorButtons setSwitchChecked(boolean switchChecked) {
        this.switchChecked = switchChecked;
        if (toggleSwitch != null) {
            toggleSwitch.setChecked(switchChecked);
        }
        return this;
    }

    @Override
    protected void onInject(Activity context, View view) {
        TextView textView = view.findViewById(R.id.tv_color_back);
        if (titleColor != -1)
            textView.setTextColor(titleColor);
        textView.setText(text);
        colorButton = view.findViewById(R.id.btn_color);
        colorButton.setEnabled(switchChecked);
        // The lambda reads onClickListener at click time, so setClickListener still takes effect
        // after injection.
        colorButton.setOnClickListener((v) -> {
            onClickListener.onClick(v);
        });
        colorButton.setBackgroundColor(Color.TRANSPARENT);
        if (buttonColor != Integer.MAX_VALUE) {
            colorButton.setBackgroundColor(buttonColor);
        }
        toggleSwitch = view.findViewById(R.id.toggle_color);
        // The checked state is set before the change listener is attached, so the initial state
        // neither fires changeListener nor clears the button.
        toggleSwitch.setChecked(switchChecked);
        toggleSwitch.setEnabled(switchEnabled);
        switchListener.accept(toggleSwitch);
        toggleSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            colorButton.setEnabled(isChecked);
            // Checking the switch again re-enables the button but does not restore its colour;
            // changeListener is read at event time, so a later setCheckedChangeListener applies.
            if (!isChecked)
                colorButton.setBackgroundColor(Color.TRANSPARENT);
            changeListener.onCheckedChanged(buttonView, isChecked);
        });
    }

    public void setColors(String... texts) {
        String titleText = "";
        for (String string : texts)
            titleText += string + " ";
        // Resets every setting, including no-op listeners, so onInject and the switch callback can
        // call them without null checks; the text and title colour reach the widgets only if they
        // are set before injection.
        setText(titleText)
                .setButtonColor(Integer.MAX_VALUE)
                .setSwitchChecked(false)
                .setTitleColor(defaultTitleColor)
                .setCheckedChangeListener((buttonView, isChecked) -> { })
                .setClickListener((view) -> { })
                .setSwitchEnabled(true)
                .setSwitchListener(e -> { });
    }

    public AIInjectableColorButtons setTitleColor(@ColorInt int color) {
        this.titleColor = color;
        return this;
    }

    public AIInjectableColorButtons setSwitchEnabled(boolean enabled) {
        this.switchEnabled = enabled;
        if (toggleSwitch != null) {
            toggleSwitch.setEnabled(enabled);
        }
        return this;
    }
}
