package com.tormelin.auto.background.cut.lovefrmphotoeditor.gallery.utilities;

import android.app.Activity;
import android.content.Intent;

import com.tormelin.auto.background.cut.lovefrmphotoeditor.gallery.model.GalleryImageEntry;

import java.util.ArrayList;

/**
 * Opens GalleryImagePickerActivity and reports the pick to a listener, so the caller needs no
 * onActivityResult.
 */
public class GalleryImagePicker {
    static final String EXTRA_THEME = "gallery_theme";
    static final String EXTRA_COLUMNS = "gallery_columns";

    // Handed to the picker screen, which clears it once it has reported.
    static PickListener pickListener;

    private final Builder builder;

    public enum PickMode {
        SINGLE_IMAGE
    }

    public interface PickListener {
        void onPickedSuccessfully(ArrayList<GalleryImageEntry> images);

        void onCancel();
    }

    private GalleryImagePicker(Builder builder) {
        this.builder = builder;
    }

    /**
     * A later call replaces the listener of an earlier one that has not reported yet.
     */
    public void startActivity() {
        pickListener = this.builder.listener;
        Intent intent = new Intent(this.builder.activity, GalleryImagePickerActivity.class);
        intent.putExtra(EXTRA_THEME, this.builder.themeRes);
        intent.putExtra(EXTRA_COLUMNS, this.builder.columns);
        this.builder.activity.startActivity(intent);
    }

    public static class Builder {
        private final Activity activity;
        private final PickListener listener;
        private final int themeRes;
        private final int columns;
        // SINGLE_IMAGE is the only mode, so the picker screen does not read it.
        private PickMode pickMode = PickMode.SINGLE_IMAGE;

        public Builder(Activity activity, PickListener listener, int themeRes, int columns) {
            this.activity = activity;
            this.listener = listener;
            this.themeRes = themeRes;
            this.columns = columns;
        }

        public Builder setPickMode(PickMode pickMode) {
            this.pickMode = pickMode;
            return this;
        }

        public GalleryImagePicker build() {
            return new GalleryImagePicker(this);
        }
    }
}
