/*
 * Tests EditEffectActivity by building it on a saved 8x8 frame and then calling its render view's
 * GL callbacks directly on the test thread: surface created, size changed, frames drawn. Texture
 * uploads are counted with newTextureId, which takes one texture name per call; the test assumes
 * names rise by one, so the gap between two calls beyond one is the number of textures made in
 * between. Clicks are followed by idle, which advances the main looper's clock so delayed UI work
 * runs before the assertions. The tests cover the tool buttons, tab containers, the order of
 * back-key steps, the save menu item and the share screen.
 */
package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.graphics.Color;
import android.opengl.GLES20;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;


import com.tormelin.auto.background.cut.lovefrmphotoeditor.R;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.camera.AISurfaceView;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.dialogs.AIAlertDialog;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EditEffectActivityTest {

    /**
     * Walks up from the runtime class until a class declares the field, so private fields of a
     * base class are found; when the top of the chain is reached without it, that last
     * NoSuchFieldException is rethrown.
     */
    static Object field(Object owner, String name) throws Exception {
        for (Class<?> type = owner.getClass(); ; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                if (type.getSuperclass() == null) throw e;
            }
        }
    }

    static Object pipeLine(EditEffectActivity activity) throws Exception {
        // Reaches two private fields by name, renderer on the view and then pipeLine on that, so
        // renaming either breaks this helper.
        return field(field(activity.getRenderView(), "renderer"), "pipeLine");
    }

    /**
     * Taps the tool's button in its tab and returns the tool's fragment view.
     */
    static ViewGroup openTool(EditEffectActivity activity, int title) {
        String label = activity.getString(title);
        // Searches the image tab first, then the filter tab, matching each item's aiTextView
        // label; the first match is clicked.
        for (int container : new int[]{R.id.imageToggleContainer, R.id.filterToggleContainer}) {
            ViewGroup tab = activity.findViewById(container);
            for (int i = 0; i < tab.getChildCount(); i++) {
                View item = tab.getChildAt(i);
                if (label.contentEquals(((TextView) item.findViewById(R.id.aiTextView)).getText())) {
                    item.performClick();
                    idle(200);
                    idle(50);
                    // The tool's fragment view is taken as the first child of the fragment
                    // container.
                    return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.fragmentContainer)).getChildAt(0);
                }
            }
        }
        throw new AssertionError("no tool " + label);
    }

    static int newTextureId() {
        int[] ids = new int[1];
        // One fresh texture name; two such probes bracket the names taken by the code run between
        // them.
        GLES20.glGenTextures(1, ids, 0);
        return ids[0];
    }

    static void idle(long millis) {
        // Advances the main looper's clock by the given span, running every task due in it,
        // delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Textures made during startEditor's first drawn frame, kept because the picture may already
     * have been uploaded there and showsImageAndInjectsTools must count that upload.
     */
    private static int firstFrameUploads;

    /**
     * Starts the editor on a saved frame and plays the GL thread: surface, size, first frames.
     */
    static EditEffectActivity startEditor() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "frame.png");
        // A red 8x8 bitmap saved as the frame the editor opens; only that a texture gets made for
        // it is checked, not its pixels.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ActivityController<EditEffectActivity> controller = Robolectric.buildActivity(EditEffectActivity.class,
                new Intent(context, EditEffectActivity.class).putExtra("ChangeBackround", file.getPath())).setup();
        EditEffectActivity activity = controller.get();
        AISurfaceView view = activity.getRenderView();
        // Null GL arguments are passed; the 64x64 size set next is the width the save test later
        // finds in the written file.
        view.onSurfaceCreated(null, null);
        view.onSurfaceChanged(null, 64, 64);
        // The picture comes on another thread and may already be there for this first frame.
        int before = newTextureId();
        view.onDrawFrame(null);
        // Minus one removes the probe's own name; e.g. probes returning 5 and then 7 mean one
        // texture was made during the frame.
        firstFrameUploads = newTextureId() - before - 1;
        idle(50);
        return activity;
    }

    @Test
    public void showsImageAndInjectsTools() throws Exception {
        EditEffectActivity activity = startEditor();
        ViewGroup images = activity.findViewById(R.id.imageToggleContainer);
        ViewGroup filters = activity.findViewById(R.id.filterToggleContainer);
        // The image tab holds 11 tool buttons and the filter tab 3.
        assertEquals(11, images.getChildCount());
        assertEquals(3, filters.getChildCount());
        // The picture comes on another thread: one new texture is made once it has come.
        int uploads = firstFrameUploads;
        // Draws up to 200 frames 10 ms apart, about two seconds, until one frame makes a texture.
        for (int i = 0; i < 200 && uploads == 0; i++) {
            Thread.sleep(10);
            int before = newTextureId();
            activity.getRenderView().onDrawFrame(null);
            uploads = newTextureId() - before - 1;
        }
        // Exactly one texture is made once the picture has arrived.
        assertEquals(1, uploads);
        int before = newTextureId();
        activity.getRenderView().onDrawFrame(null);
        // A further frame makes no texture, so the picture is uploaded once rather than every
        // frame.
        assertEquals(before + 1, newTextureId());
    }

    @Test
    public void tabsShowTheirContainer() throws Exception {
        EditEffectActivity activity = startEditor();
        View images = activity.findViewById(R.id.imageToggleContainer);
        View filters = activity.findViewById(R.id.filterToggleContainer);
        activity.findViewById(R.id.btn_toggle_Filter).performClick();
        idle(200);
        assertEquals(View.VISIBLE, filters.getVisibility());
        assertEquals(View.GONE, images.getVisibility());
        activity.findViewById(R.id.btn_toggle_Image).performClick();
        idle(200);
        assertEquals(View.VISIBLE, images.getVisibility());
        assertEquals(View.GONE, filters.getVisibility());
    }

    @Test
    public void backClosesToolThenShowsImageTabThenAsksToExit() throws Exception {
        EditEffectActivity activity = startEditor();
        // Opening a tool shows the sub-container; the first back press hides it and shows the
        // scroll view again.
        openTool(activity, R.string.hue_control);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragmentSubContainer).getVisibility());
        activity.onBackPressed();
        idle(50);
        assertEquals(View.GONE, activity.findViewById(R.id.fragmentSubContainer).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.horizontal_scrollview).getVisibility());

        activity.findViewById(R.id.btn_toggle_Filter).performClick();
        idle(200);
        // From the filter tab, back switches to the image tab without asking to exit, so no dialog
        // fragment exists yet.
        activity.onBackPressed();
        idle(50);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ExitDialog"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageToggleContainer).getVisibility());

        // With the image tab showing, back opens the exit dialog; the negative button leaves the
        // activity running.
        activity.onBackPressed();
        idle(50);
        answerExitDialog(activity, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        // The toolbar's up asks even though the image tab is not checked first.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        idle(50);
        answerExitDialog(activity, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    private static void answerExitDialog(EditEffectActivity activity, int button) {
        // Finds the dialog by its fragment tag and answers through the button of its underlying
        // AlertDialog, so the dialog must already be showing.
        AIAlertDialog dialog = (AIAlertDialog) activity.getSupportFragmentManager().findFragmentByTag("ExitDialog");
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        idle(50);
    }

    @Test
    public void saveWritesFrameAndOpensShareScreen() throws Exception {
        EditEffectActivity activity = startEditor();
        shadowOf(activity).clickMenuItem(2137);
        // The picture is written during a drawn frame, so one frame is drawn before looking for
        // the started activity.
        activity.getRenderView().onDrawFrame(null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareAIImageActivity.class.getName(), next.getComponent().getClassName());
        File file = new File(next.getStringExtra("FinalImage"));
        // The name is cut_ followed by 14 digits and .png.
        assertTrue(file.getName().matches("cut_\\d{14}\\.png"));
        // Width 64 is the surface size set in startEditor, so the saved image comes from the
        // rendered frame, not the 8x8 source.
        assertEquals(64, BitmapFactory.decodeFile(file.getPath()).getWidth());
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // One notification is posted for the save, and the editor finishes once the share screen
        // is started.
        assertEquals(1, shadowOf(notifications).size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareScreenShowsAndSharesPicture() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // This Utils writes the PNG into the app's external pictures folder and returns the file.
        File file = Utils.saveImage(bitmap, "cut_test", context);
        ShareAIImageActivity activity = Robolectric.buildActivity(ShareAIImageActivity.class,
                new Intent(context, ShareAIImageActivity.class).putExtra("FinalImage", file.getPath())).setup().get();
        // The share screen's root layout holds the image view as child 0 and the share button as
        // child 1.
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(((ImageView) layout.getChildAt(0)).getDrawable());
        layout.getChildAt(1).performClick();
        // The started intent is a chooser wrapping the ACTION_SEND intent in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The picture is shared as a content URI, not a file path, so receiving apps read it
        // through a provider.
        assertEquals("content", uri.getScheme());
    }
}
