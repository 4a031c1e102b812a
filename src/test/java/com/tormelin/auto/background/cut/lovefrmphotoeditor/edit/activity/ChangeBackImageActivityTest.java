/*
 * Drives ChangeBackImageActivity under Robolectric with touch events and clicks: a decodable cut
 * image becomes a sticker that can be dragged, scaled, rotated, duplicated and deleted, the frame
 * stays square, strip items and gallery picks replace the frame background, and saving writes the
 * frame and opens the editor. Every test starts the activity through start(), which passes the
 * image path as "cut_image_path" and idles the main looper. The sticker checks rest on geometry: a
 * W by H bitmap centred in the sticker view, with handles 8 pixels outside its corners that take
 * touches only while that sticker is selected. The gallery test registers MediaProvider so the
 * picker sees one known file.
 */
package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.auto.background.cut.lovefrmphotoeditor.R;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities.SqFrameView;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities.TransStickerView;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.gallery.utilities.GalleryImagePickerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ChangeBackImageActivityTest {
    // Size of the cut image; it fits the sticker, so it starts centred at scale 1.
    private static final int W = 100;
    /**
     * H differs from W so that a quarter turn swaps the bitmap's width and height in a way the
     * taps can detect.
     */
    private static final int H = 60;

    /**
     * Each test gets a fresh folder for its PNG files, removed afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ChangeBackImageActivity start(String cutPath) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeBackImageActivity.class);
        // A null path leaves the extra out, so the activity starts with no sticker.
        if (cutPath != null) {
            intent.putExtra("cut_image_path", cutPath);
        }
        ChangeBackImageActivity activity = Robolectric.buildActivity(ChangeBackImageActivity.class, intent).setup().get();
        // Runs work the activity posted during setup before the test inspects its views.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private String writePng(int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = this.tmp.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static RelativeLayout stickers(ChangeBackImageActivity activity) {
        return activity.findViewById(R.id.iv_stickerview);
    }

    private static boolean touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0; the coordinates are in the view's own
        // frame, since the event is dispatched on the view directly.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        boolean handled = view.dispatchTouchEvent(event);
        event.recycle();
        return handled;
    }

    /**
     * Only the down result is returned, because whether the view takes ACTION_DOWN is what shows
     * it claims the touch; the up still ends the gesture.
     */
    private static boolean tap(View view, float x, float y) {
        boolean handled = touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        return handled;
    }

    /**
     * A single move straight to the end point, so the handler sees the whole change in one step.
     */
    private static boolean drag(View view, float x1, float y1, float x2, float y2) {
        boolean handled = touch(view, MotionEvent.ACTION_DOWN, x1, y1);
        touch(view, MotionEvent.ACTION_MOVE, x2, y2);
        touch(view, MotionEvent.ACTION_UP, x2, y2);
        return handled;
    }

    // Just outside the unmoved bitmap's bottom-right corner, on the scale handle: a touch there is
    // taken only while the handles are active.
    private static boolean inEdit(View sticker) {
        // With W=100 and H=60 the bitmap spans centre ±50 by ±30, so this tap lands at (cx+58,
        // cy+38).
        return tap(sticker, sticker.getWidth() / 2f + W / 2f + 8, sticker.getHeight() / 2f + H / 2f + 8);
    }

    @Test
    public void cutImageBecomesStickerInEditModeOnlyIfDecodable() throws Exception {
        RelativeLayout container = stickers(this.start(this.writePng(W, H)));
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof TransStickerView);
        // A freshly added sticker answers on its scale handle, so it starts selected.
        assertTrue(inEdit(container.getChildAt(0)));

        // As on a device, a file that is no image decodes to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File text = this.tmp.newFile("not_an_image.png");
        Files.write(text.toPath(), "not a picture".getBytes());
        // A failed decode adds no sticker at all.
        assertEquals(0, stickers(this.start(text.getPath())).getChildCount());
    }

    @Test
    public void frameIsSquareWhetherInflatedOrMadeInCode() {
        View inflated = this.start(null).findViewById(R.id.squre_frame_background);
        assertTrue(inflated.getWidth() > 0);
        assertEquals(inflated.getWidth(), inflated.getHeight());
        // Built through the one-argument constructor as an anonymous subclass, so the square rule
        // is checked apart from XML inflation; exact specs of 300 wide and 500 high give a
        // measured height of 300, so height follows width.
        View made = new SqFrameView(inflated.getContext()) { };
        made.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        assertEquals(300, made.getMeasuredHeight());
    }

    @Test
    public void stripHasAllFramesAndTappedFrameBecomesBackground() {
        ChangeBackImageActivity activity = this.start(null);
        RecyclerView strip = activity.findViewById(R.id.rv_backgroundcut);
        View frame = activity.findViewById(R.id.squre_frame_background);
        // The strip's adapter offers 27 frames.
        assertEquals(27, strip.getAdapter().getItemCount());
        // Two items, so one of them differs from the frame shown at start.
        for (int n = 1; n <= 2; n++) {
            View item = strip.findViewHolderForAdapterPosition(n).itemView;
            item.performClick();
            // Compares the resource id the tapped item's drawable was created from with the one
            // behind the frame's background after the click.
            int itemId = shadowOf(((ImageView) item).getDrawable()).getCreatedFromResId();
            assertEquals(itemId, shadowOf(frame.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void galleryPickBecomesBackgroundAndCancelKeepsIt() throws Exception {
        // Registering under MediaStore.AUTHORITY routes the picker's EXTERNAL_CONTENT_URI query to
        // this provider, which returns one row.
        MediaProvider provider = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // The 41-pixel width lets the test recognise the picked file in the frame's background
        // bitmap.
        provider.path = this.writePng(41, 29);
        ChangeBackImageActivity activity = this.start(null);
        View frame = activity.findViewById(R.id.squre_frame_background);

        activity.onGalleryClick(null);
        // The picker is built from the intent the gallery click tried to start, so its theme and
        // column extras arrive as they would on a device.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryImagePickerActivity.class.getName(), intent.getComponent().getClassName());
        GalleryImagePickerActivity picker = Robolectric.buildActivity(GalleryImagePickerActivity.class, intent).setup().get();
        // The picker sets its grid as the content view itself, so it is the first child of
        // android.R.id.content.
        GridView grid = (GridView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, grid.getCount());
        // Clicking position 0 calls the listener registered by the gallery click, which sets the
        // frame background before the assertions below without any idling.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertTrue(picker.isFinishing());
        Drawable picked = frame.getBackground();
        assertTrue(picked instanceof BitmapDrawable);
        assertEquals(41, ((BitmapDrawable) picked).getBitmap().getWidth());

        activity.onGalleryClick(null);
        picker = Robolectric.buildActivity(GalleryImagePickerActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // Back calls onCancel; the frame must keep the very same drawable object, not just an
        // equal one.
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
        assertSame(picked, frame.getBackground());
    }

    @Test
    public void dragMovesStickerAndTouchOffItPassesThrough() throws Exception {
        // The bitmap is centred in the sticker view, so cx,cy is its centre.
        View sticker = stickers(this.start(this.writePng(W, H))).getChildAt(0);
        float cx = sticker.getWidth() / 2f;
        float cy = sticker.getHeight() / 2f;
        // cx+80 lies past the bitmap's right edge at cx+50, so the down is declined and the touch
        // would pass through to views behind.
        assertFalse(touch(sticker, MotionEvent.ACTION_DOWN, cx + 80, cy));
        // Dragging from the centre moves the bitmap 60 to the right, so it now spans cx+10 to
        // cx+110 horizontally.
        assertTrue(drag(sticker, cx, cy, cx + 60, cy));
        // cx+80 is now inside the moved bitmap, while cx-40 is left of its new edge at cx+10.
        assertTrue(tap(sticker, cx + 80, cy));
        assertFalse(tap(sticker, cx - 40, cy));
    }

    @Test
    public void cornerHandleScalesAndRotatesAboutCentre() throws Exception {
        View sticker = stickers(this.start(this.writePng(W, H))).getChildAt(0);
        float cx = sticker.getWidth() / 2f;
        float cy = sticker.getHeight() / 2f;
        // Twice as far from the centre: 200x120.
        assertTrue(drag(sticker, cx + 50, cy + 30, cx + 100, cy + 60));
        // At width 200 the bitmap reaches cx+100, so cx+80 is inside.
        assertTrue(tap(sticker, cx + 80, cy));
        // A quarter turn clockwise: 120 wide, 200 high.
        assertTrue(drag(sticker, cx + 100, cy + 60, cx - 60, cy + 100));
        // After the turn the 200-pixel side is vertical and reaches cy-100, so cy-90 is inside,
        // while the 120-pixel side reaches only cx+60, so cx+80 misses.
        assertTrue(tap(sticker, cx, cy - 90));
        assertFalse(tap(sticker, cx + 80, cy));
    }

    @Test
    public void handlesDuplicateAndDeleteOnlySelectedSticker() throws Exception {
        ChangeBackImageActivity activity = this.start(this.writePng(W, H));
        RelativeLayout container = stickers(activity);
        View first = container.getChildAt(0);
        // left and top are the unmoved bitmap's top-left corner in the sticker's coordinates.
        float left = first.getWidth() / 2f - W / 2f;
        float top = first.getHeight() / 2f - H / 2f;

        // The top-right handle duplicates; after idling, the copy is the container's second child
        // and holds the selection.
        assertTrue(tap(first, left + W + 8, top - 8));
        shadowOf(getMainLooper()).idle();
        assertEquals(2, container.getChildCount());
        View second = container.getChildAt(1);
        assertFalse(inEdit(first));
        assertTrue(inEdit(second));

        // Tapping the middle of the first bitmap selects it again and deselects the copy, so only
        // one sticker at a time answers on its handles.
        assertTrue(tap(first, left + W / 2f, top + H / 2f));
        assertTrue(inEdit(first));
        assertFalse(inEdit(second));

        // A click on the frame deselects every sticker.
        activity.findViewById(R.id.squre_frame_background).performClick();
        assertFalse(inEdit(first));
        // With nothing selected the top-left delete handle ignores the touch, and the count stays
        // 2.
        assertFalse(tap(first, left - 8, top - 8));
        assertEquals(2, container.getChildCount());

        // Reselects the first sticker so its top-left handle deletes it, leaving only the copy.
        tap(first, left + W / 2f, top + H / 2f);
        assertTrue(tap(first, left - 8, top - 8));
        assertEquals(1, container.getChildCount());
        assertSame(second, container.getChildAt(0));
    }

    @Test
    public void saveWritesFrameImageAndOpensEditor() {
        ChangeBackImageActivity activity = this.start(null);
        View frame = activity.findViewById(R.id.squre_frame_background);
        // If the frame was not laid out in the test window, it gets an exact 300 by 300 layout so
        // the save has a nonzero size to draw.
        if (frame.getWidth() == 0) {
            int spec = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
            frame.measure(spec, spec);
            frame.layout(0, 0, 300, 300);
        }
        activity.findViewById(R.id.background_iv_Save).performClick();

        // The save writes a fixed file name at the root of external storage, and the editor
        // receives its absolute path in the "ChangeBackround" extra.
        File saved = new File(Environment.getExternalStorageDirectory(), "tempChangeBackround.png");
        assertTrue(saved.exists());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditEffectActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(saved.getAbsolutePath(), intent.getStringExtra("ChangeBackround"));
    }

    @Test
    public void backButtonAndBackKeyFinish() {
        ChangeBackImageActivity activity = this.start(null);
        activity.onBackClick(null);
        assertTrue(activity.isFinishing());
        activity = this.start(null);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    // Stands in for the media store with one image row.
    public static class MediaProvider extends ContentProvider {
        /**
         * Set by the test after setup and returned as the only row of every query, whatever the
         * URI, projection or order.
         */
        String path;

        @Override
        public boolean onCreate() {
            // Returning true reports successful creation so the provider is used.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{this.path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
