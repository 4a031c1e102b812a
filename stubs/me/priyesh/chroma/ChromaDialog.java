/*
 * Stand-in for the Chroma colour picker library (me.priyesh.chroma), which no package registry
 * here serves: a small working RGB picker with only the members this app calls.
 */
package me.priyesh.chroma;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A colour preview over one 0..255 slider per channel (red, green, blue); OK hands the colour
 * to the listener.
 */
public class ChromaDialog extends DialogFragment {
    private int color = Color.WHITE;
    private ColorSelectListener listener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        View preview = new View(requireContext());
        preview.setBackgroundColor(this.color);
        layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120));
        int[] shifts = {16, 8, 0};
        int[] tints = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            final int shift = shifts[i];
            SeekBar channel = new SeekBar(requireContext());
            channel.setMax(255);
            channel.setProgress((this.color >> shift) & 0xFF);
            channel.setProgressTintList(ColorStateList.valueOf(tints[i]));
            channel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    ChromaDialog.this.color = (ChromaDialog.this.color & ~(0xFF << shift)) | (progress << shift);
                    preview.setBackgroundColor(ChromaDialog.this.color);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            layout.addView(channel);
        }
        return new AlertDialog.Builder(requireContext())
                .setView(layout)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> this.listener.onColorSelected(this.color))
                .create();
    }

    public static class Builder {
        private int initialColor = Color.WHITE;
        private ColorSelectListener listener;

        public Builder initialColor(int initialColor) {
            this.initialColor = initialColor;
            return this;
        }

        /**
         * RGB is the only mode.
         */
        public Builder colorMode(ColorMode colorMode) {
            // This stub drops the mode and always shows RGB sliders. In Chroma, the mode picks the
            // channels the dialog offers, such as ARGB or HSV.
            return this;
        }

        public Builder onColorSelected(ColorSelectListener listener) {
            this.listener = listener;
            return this;
        }

        public ChromaDialog create() {
            ChromaDialog dialog = new ChromaDialog();
            dialog.color = Color.BLACK | this.initialColor;
            dialog.listener = this.listener;
            return dialog;
        }
    }
}
