/*
 * Shows each image row the media store returns as a grid of square-ish cells with downsampled
 * thumbnails, and hands the tapped path to the listener that GalleryImagePicker left in its static
 * field. onCreate applies the theme and column count from the launching intent, loads every path
 * before building any view, and shows a text message instead of the grid when none were found. A
 * tap and the back key both take the listener out of the shared static field before calling it, so
 * a launch reports at most once, and both then finish the screen.
 */
package com.tormelin.auto.background.cut.lovefrmphotoeditor.gallery.utilities;

import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tormelin.auto.background.cut.lovefrmphotoeditor.R;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.gallery.model.GalleryImageEntry;

import java.util.ArrayList;

/**
 * Grid of the device's images, newest first. A tap reports that one image and closes the screen.
 */
public class GalleryImagePickerActivity extends AppCompatActivity {
    /**
     * Filled once by loadPaths in query order; grid positions index straight into it, so the
     * adapter and the click handler rely on it not changing after onCreate.
     */
    private final ArrayList<String> paths = new ArrayList<>();
    /**
     * Width in pixels of one column, used both as the cell height and as the target size for
     * thumbnail decoding; e.g. a 1080-pixel-wide display with 3 columns gives 360.
     */
    private int cellSize;

    @Override
    protected void onCreate(Bundle bundle) {
        // The theme has to be set before super.onCreate to apply to the window; 0 means the caller
        // gave none, so the activity's own theme is kept.
        int themeRes = this.getIntent().getIntExtra(GalleryImagePicker.EXTRA_THEME, 0);
        if (themeRes != 0) {
            this.setTheme(themeRes);
        }
        super.onCreate(bundle);
        // Clamped to at least 1 so the division below can never be by zero; a missing extra gives
        // 3 columns.
        int columns = Math.max(1, this.getIntent().getIntExtra(GalleryImagePicker.EXTRA_COLUMNS, 3));
        this.cellSize = this.getResources().getDisplayMetrics().widthPixels / columns;
        // Runs on the main thread before any view is built, because whether paths is empty decides
        // which content view is set.
        this.loadPaths();
        if (this.paths.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText(R.string.no_images);
            empty.setGravity(Gravity.CENTER);
            this.setContentView(empty);
            return;
        }
        GridView gridView = new GridView(this);
        gridView.setNumColumns(columns);
        gridView.setAdapter(new ThumbnailAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions match indices in paths one to one, since the adapter serves paths
                // directly.
                GalleryImagePickerActivity.this.onImagePicked(GalleryImagePickerActivity.this.paths.get(position));
            }
        });
        this.setContentView(gridView);
    }

    private void loadPaths() {
        // Only the file path column is requested, and rows come back ordered by DATE_ADDED
        // descending, which gives the newest-first order.
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor;
        try {
            cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        } catch (SecurityException e) {
            // Storage permission not granted: show the empty grid message.
            return;
        }
        // Null if the media provider is missing.
        if (cursor == null) {
            return;
        }
        // Throws if the returned cursor lacks the data column.
        int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        while (cursor.moveToNext()) {
            String path = cursor.getString(column);
            // Rows with a null path are skipped, so paths, and the grid count, can be shorter than
            // the cursor.
            if (path != null) {
                this.paths.add(path);
            }
        }
        cursor.close();
    }

    private void onImagePicked(String path) {
        // The listener is taken and cleared before it is called, so a later tap or back press
        // finds null and reports nothing, and a new pick started from inside the callback keeps
        // its freshly set listener.
        GalleryImagePicker.PickListener listener = GalleryImagePicker.pickListener;
        GalleryImagePicker.pickListener = null;
        if (listener != null) {
            ArrayList<GalleryImageEntry> images = new ArrayList<>();
            images.add(new GalleryImageEntry(path));
            listener.onPickedSuccessfully(images);
        }
        // Finishes whether or not a listener was present, so the screen also closes when it was
        // opened without GalleryImagePicker.startActivity.
        this.finish();
    }

    @Override
    public void onBackPressed() {
        // Same take-and-clear order as onImagePicked, reporting onCancel; super.onBackPressed is
        // not called, so finish alone closes the screen.
        GalleryImagePicker.PickListener listener = GalleryImagePicker.pickListener;
        GalleryImagePicker.pickListener = null;
        if (listener != null) {
            listener.onCancel();
        }
        this.finish();
    }

    /**
     * Decodes each thumbnail at the largest power-of-two reduction that still covers the cell.
     */
    private class ThumbnailAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return GalleryImagePickerActivity.this.paths.size();
        }

        @Override
        public Object getItem(int position) {
            return GalleryImagePickerActivity.this.paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, since paths has no other stable key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The grid may hand back a recycled view; only a fresh one gets layout params and
            // scale type, which persist across reuse.
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(GalleryImagePickerActivity.this);
                // Full column width by cellSize height, with CENTER_CROP filling the cell without
                // distortion.
                imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, GalleryImagePickerActivity.this.cellSize));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            String path = GalleryImagePickerActivity.this.paths.get(position);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sampleSize = 1;
            // Doubles the sample size while halving once more still leaves both sides at least
            // cellSize; e.g. a 4000x3000 image with cellSize 360 passes at 2 (2000x1500), 4
            // (1000x750) and 8 (500x375), then fails at 16 (250 wide), so it decodes at 500x375.
            // If the file cannot be read, the bounds stay at -1 and sampleSize stays 1.
            while (options.outWidth / (sampleSize * 2) >= GalleryImagePickerActivity.this.cellSize
                    && options.outHeight / (sampleSize * 2) >= GalleryImagePickerActivity.this.cellSize) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            // Decodes on the main thread each time a cell is bound; a null result leaves the cell
            // without an image.
            imageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
            return imageView;
        }
    }
}
