/*
 * Builds an injectable labelled seek bar with an optional value readout, on top of AIViewInjector.
 * applyDefaults fills every setting at construction, and onInject pushes the settings onto the
 * inflated SeekBar and its two TextViews. The readout comes from formatValue, which scales
 * progress by offset and max and then runs the converter. Progress, enabled state, readout
 * visibility and ticks also reach a live bar after injection; colours, width, label and max take
 * effect only at injection.
 */
package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.tormelin.auto.background.cut.lovefrmphotoeditor.R;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.listner.AIFunction;

@SuppressWarnings({"WeakerAccess"})

public class AIInjectableSeekBar extends AIViewInjector<Activity> {

    // -1 keeps the label and value colours from the layout, @color/text_focus.
    private static int defaultLabelColor = -1;
    // applyDefaults applies it to both the progress track and the thumb through setTint.
    private static int defaultTintColor = Color.DKGRAY;
    private String label;
    private int labelColor;
    private int progressColor;
    private int thumbColor;
    private int valueColor;
    private int width;
    private boolean showValue;
    private TextView valueView;
    private int max;
    private int progress;
    // Shifts progress for display and for toValue and toProgress; 0 leaves values unchanged.
    private int offset;
    private boolean enabled;
    private AISeekBarListener seekBarListener;
    private AIFunction<Float, Float> converter;
    private SeekBar seekBar;
    private boolean ticksEnabled;
    // When setTicks is called with no steps this is an empty array, which applyTicks treats like
    // null.
    private int[] ticks;
    private OnBarCreate barCreateListener;
    public AIInjectableSeekBar(View view, int layoutId, String... text) {
        super(view, layoutId);
        applyDefaults(text);
    }

    public AIInjectableSeekBar(View view, String... text) {
        this(view, R.layout.view_normal_control, text);
    }

    public AIInjectableSeekBar(ViewGroup group, int layoutId, String... text) {
        super(group, layoutId);
        applyDefaults(text);
    }

    public AIInjectableSeekBar(ViewGroup group, String... text) {
        this(group, R.layout.view_normal_control, text);
    }

    // With max 100 and offset 0 the value comes back unchanged, so 42 gives 42; with offset 20 it
    // becomes 100/80 * 62 = 77.5. An offset whose magnitude equals max divides by zero and gives
    // Infinity or NaN.
    private static float scaleValue(float max, float offset, float value) {
        return (max / (max - Math.abs(offset))) * (value + offset);
    }

    private void applyTicks() {
        // No ticks, or a single step, set the bar's key increment and leave the progress as it is.
        if (ticks == null || ticks.length == 0) {
            seekBar.setKeyProgressIncrement(1);
        } else {
            if (ticks.length == 1) {
                seekBar.setKeyProgressIncrement(ticks[0]);
            } else if (ticks.length > 1) {
                // Each tick moves the current progress, so ticks {5, 10} raise it by 15 in all,
                // clamped by the bar at its max.
                for (int i : ticks) {
                    seekBar.incrementProgressBy(i);
                }
            }
        }
        // Cleared so that onInject does not apply the same ticks a second time.
        ticksEnabled = false;
    }

    private String formatValue(float value) {
        float val = converter.apply(scaleValue(seekBar.getMax(), offset, value));
        // Whole values print without decimals and others with two, in the default locale: 42.0
        // gives "42" and 77.5 gives "77.50".
        return String.format((int) Math.ceil(val) == val ? "%.0f" : "%.2f", val);
    }

    // Maps a fraction to progress: round(value * (max + offset) - offset). With max 100 and offset
    // 0, 0.42 gives 42. toValue is its inverse: toProgress(toValue(p)) == p for every progress p.
    public int toProgress(float value) {
        return Math.round(value * (max + offset) - offset);
    }

    public AIInjectableSeekBar setTint(@ColorInt int color) {
        return setProgressColor(color).setThumbColor(color);
    }


    // Only the difference is kept: setOffset(10, 4) stores 6.
    public AIInjectableSeekBar setOffset(int max, int min) {
        this.offset = max - min;
        return this;
    }

    public AIInjectableSeekBar setConverter(AIFunction<Float, Float> converter) {
        this.converter = converter;
        return this;
    }

    public AIInjectableSeekBar setInitializer(OnBarCreate barCreateListener) {
        this.barCreateListener = barCreateListener;
        return this;
    }

    public AIInjectableSeekBar setListener(AISeekBarListener seekBarListener) {
        this.seekBarListener = seekBarListener;
        return this;
    }

    public AIInjectableSeekBar setLabel(String label) {
        this.label = label;

        return this;
    }

    public AIInjectableSeekBar setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (seekBar != null)
            seekBar.setEnabled(enabled);
        return this;
    }

    // Before injection the ticks are kept and applied in onInject; afterwards they apply at once.
    // Passing false only records the setting.
    public AIInjectableSeekBar setTicks(boolean enabled, int... ticks) {
        this.ticksEnabled = enabled;
        this.ticks = ticks;
        if (enabled && seekBar != null) {
            applyTicks();
        }
        return this;
    }

    // With max 100 and offset 0, progress 42 gives 0.42; if max + offset is 0 the division is by
    // zero.
    public float toValue(float prog) {
        return (prog + offset) / (max + offset);
    }

    @Override
    protected void onInject(Activity context, View view) {
        seekBar = view.findViewById(R.id.seekBar);
        // Max is set before progress because SeekBar clamps progress to its current max.
        seekBar.setMax(max);
        seekBar.setProgress(progress);
        seekBar.setEnabled(enabled);
        seekBar.getProgressDrawable().setColorFilter(progressColor, PorterDuff.Mode.SRC_IN);
        seekBar.getThumb().setColorFilter(thumbColor, PorterDuff.Mode.SRC_IN);
        // -1, the default, keeps the layout's width; any other value replaces it, in pixels.
        if (width != -1) {
            ViewGroup.LayoutParams params = seekBar.getLayoutParams();
            params.width = width;
            seekBar.setLayoutParams(params);
        }
        if (ticksEnabled) {
            applyTicks();
        }
        // Runs after every bar setting and before the labels, so it can override max, progress or
        // colours.
        barCreateListener.onCreate(seekBar);
        TextView titleView = view.findViewById(R.id.control_name);
        if (labelColor != -1)
            titleView.setTextColor(labelColor);
        titleView.setText(label);
        valueView = view.findViewById(R.id.controler_value);
        if (valueColor != -1)
            valueView.setTextColor(valueColor);
        // The first readout uses the progress the bar holds after clamping, ticks and the
        // initializer.
        valueView.setText(formatValue(seekBar.getProgress()));
        valueView.setVisibility(showValue ? View.VISIBLE : View.GONE);
        // The wrapper updates the value label on every change. Start and stop callbacks are copied
        // now, so replacing them later has no effect. Progress is forwarded through the field and
        // follows setListener.
        AISeekBarListener newListener = new AISeekBarListener();
        newListener.copyStart(seekBarListener).copyStop(seekBarListener);
        newListener.setProgressListener((seekBar, progress, fromUser) -> {
            seekBarListener.onProgressChanged(seekBar, progress, fromUser);
            valueView.setText(formatValue(progress));
        });
        seekBar.setOnSeekBarChangeListener(newListener);
    }

    public void applyDefaults(String... text) {
        String seekBarText = "";
        for (String string : text)
            seekBarText += string + " ";
        // setMax(-1) stores 100, setTicks(false) leaves an empty ticks array, setTextColor(-1)
        // keeps the layout colours for both texts, and Float::valueOf makes the converter an
        // identity.
        setOffset(0, 0)
                .setValueVisible(true)
                .setWidth(-1)
                .setMax(-1)
                .setLabel(seekBarText)
                .setInitializer(seekBar -> { })
                .setTicks(false)
                .setTextColor(defaultLabelColor)
                .setTint(defaultTintColor)
                .setListener(new AISeekBarListener())
                .setConverter(Float::valueOf)
                .setEnabled(true)
                .setProgress(0);
    }


    public AIInjectableSeekBar setMax(int max) {
        // -1 selects the default of 100; the value is not sent to a bar that is already injected.
        this.max = max == -1 ? 100 : max;
        return this;
    }

    public AIInjectableSeekBar setValueVisible(boolean valueVisible) {
        this.showValue = valueVisible;
        if (valueView != null)
            valueView.setVisibility(showValue ? View.VISIBLE : View.GONE);
        return this;
    }

    public AIInjectableSeekBar setLabelColor(@ColorInt int labelColor) {
        this.labelColor = labelColor;
        return this;
    }

    // On a live bar a changed value fires the change listener, which refreshes the readout.
    public AIInjectableSeekBar setProgress(int progress) {
        this.progress = progress;
        if (seekBar != null)
            seekBar.setProgress(progress);
        return this;
    }

    public AIInjectableSeekBar setProgressColor(@ColorInt int progressColor) {
        this.progressColor = progressColor;

        return this;
    }

    public AIInjectableSeekBar setTextColor(@ColorInt int color) {

        return setLabelColor(color).setValueColor(color);
    }

    public AIInjectableSeekBar setThumbColor(@ColorInt int thumbColor) {
        this.thumbColor = thumbColor;

        return this;
    }

    public AIInjectableSeekBar setValueColor(@ColorInt int valueColor) {
        this.valueColor = valueColor;
        return this;
    }

    public AIInjectableSeekBar setWidth(int widthPixels) {
        this.width = widthPixels;
        return this;
    }

    // Receives the configured SeekBar in each onInject, before the labels are set.
    public interface OnBarCreate {

        void onCreate(SeekBar seekBar);
    }
}
