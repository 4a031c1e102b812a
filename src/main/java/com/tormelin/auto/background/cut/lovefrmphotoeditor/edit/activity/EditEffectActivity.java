/*
 * Shows the image from the "ChangeBackround" extra on a GL surface and offers two tool tabs, tool
 * fragments and a save step. In onCreate, a UniRenderer is registered on aiRequestSender, and
 * every surface draw sends it an async request carrying originalBitmap. The toolbar has two menu
 * items that both run pendingActions. That list holds saveAction in main mode, or whatever a
 * fragment registers through setTopBarAction while it is open. showFragment and resetToMainMenu
 * switch modes through fragmentShown, hiding or showing the tabs and the save item. Back and home
 * navigation follow the same mode. saveAndShare writes the bitmap, posts a notification and moves
 * to ShareAIImageActivity.
 */
package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.tormelin.auto.background.cut.lovefrmphotoeditor.R;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.camera.AISurfaceView;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.camera.UniRenderer;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.controls.ControlProgramPipeLine;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.dialogs.AIAlertDialog;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.listner.AIListner;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.listner.ImageMainProto;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities.AIAnimated;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities.AIRequest;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities.AIRequestSender;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities.Utils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class EditEffectActivity extends AppCompatActivity implements ImageMainProto, ControlProgramPipeLine.AppProgramProtocol {
    /**
     * One sender carries both the per-frame draw requests and saveAction. It reaches the renderer
     * because onCreate adds the renderer as a listener.
     */
    private final AIRequestSender aiRequestSender = new AIRequestSender();
    /**
     * Decoded once in onCreate. It is null when the extra is missing or the file cannot be
     * decoded, and it is still attached to every draw request.
     */
    private Bitmap originalBitmap;
    private ToggleButton filterToggle;
    private ToggleButton imageToggle;
    /**
     * toggleButtons and containers are built in matching order, image first. checkToggle and
     * showContainer walk them by object identity.
     */
    private ToggleButton[] toggleButtons;
    private View imageContainer;
    private View filterContainer;
    private View[] containers;
    private Fragment currentFragment = null;
    /**
     * True while a tool fragment is open. showFragment does nothing while this is set, so tools
     * never stack.
     */
    private boolean fragmentShown = false;
    private MenuItem saveMenuItem;
    private MenuItem doneMenuItem;
    /**
     * Static, so it is shared by every instance in the process. It is used as the notification id
     * and then incremented, so each save posts a new notification instead of replacing the last
     * one.
     */
    private static int notificationCounter = 1;
    /**
     * Run in order when either menu item is tapped. A fragment adds its own through
     * setTopBarAction; returning to the main menu replaces them with saveAction alone.
     */
    private final List<Runnable> pendingActions = new ArrayList<>();
    /**
     * Built once and reused. showSaveMenu puts it back as the only pending action whenever main
     * mode returns.
     */
    private final Runnable saveAction = () -> aiRequestSender.send(new AIRequest(24823153));
    private InterstitialAd interstitialAd;

    /**
     * Registers the "saved" channel on every call, titled with the success string. It then posts
     * an auto-cancelling notification whose text is the saved file's name.
     */
    private static void showSavedNotification(Context context, String message) {
        String title = context.getResources().getString(R.string.text_notification_success);
        NotificationManagerCompat.from(context).createNotificationChannel(new NotificationChannelCompat.Builder("saved",
                NotificationManagerCompat.IMPORTANCE_DEFAULT).setName(title).build());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "saved");
        builder.setAutoCancel(true).setVibrate(new long[]{0L}).setWhen(System.currentTimeMillis()).
                setSmallIcon(R.drawable.applogo).setTicker("")
                .setContentTitle(title).setContentText(message).setSubText("");
        ((NotificationManager) context.getSystemService(NOTIFICATION_SERVICE)).notify(notificationCounter++, builder.build());
    }

    /**
     * Shows only the target container and hides the rest. A view not in the array hides them all.
     */
    private void showContainer(View target) {
        for (View container : this.containers) {
            if (container == target) {
                container.setVisibility(View.VISIBLE);
            } else {
                container.setVisibility(View.GONE);
            }
        }
    }

    private void checkToggle(ToggleButton targetToggle) {
        for (ToggleButton button : this.toggleButtons) {
            if (button == targetToggle) {
                button.setChecked(true);
            } else {
                button.setChecked(false);
            }
        }
    }

    /**
     * ToggleButton flips its checked state before the click listener runs. Tapping the unchecked
     * filter tab leaves it checked, so its container is shown. Tapping it while already checked
     * unchecks it, so the containers stay as they are and checkToggle checks it again. A tab
     * therefore can't be switched off by tapping it.
     */
    private void animateFilterTab(final View view) {
        AIAnimated.pressButton(this, view, () -> {
            if (this.filterToggle.isChecked()) {
                showContainer(this.filterContainer);
            }
            checkToggle(this.filterToggle);
        });
    }

    private void animateImageTab(final View view) {
        AIAnimated.pressButton(this, view, () -> {
            if (this.imageToggle.isChecked()) {
                showContainer(this.imageContainer);
            }
            checkToggle(this.imageToggle);
        });
    }

    /**
     * Calls the superclass back handling directly, skipping the override below, so the tab and
     * fragment logic there is bypassed.
     */
    private void exitActivity() {
        super.onBackPressed();
        finish();
    }

    /**
     * Does nothing until onCreateOptionsMenu has created the items. It replaces every pending
     * action with saveAction alone and hides the done item.
     */
    private void showSaveMenu() {
        if (this.saveMenuItem != null) {
            this.pendingActions.clear();
            this.pendingActions.add(saveAction);
            this.saveMenuItem.setVisible(true).setEnabled(true);
            this.saveMenuItem.setIcon(R.drawable.icon_save_image);
            this.doneMenuItem.setVisible(false).setEnabled(false);
        }
    }

    /**
     * Only the positive button has an action attached, which closes the activity.
     */
    private void showExitDialog() {
        (new AIAlertDialog())
                .setTitle(getResources().getString(R.string.dialog_msg_exit))
                .setMessage(getResources().getString(R.string.dialog_exit_msg))
                .setNegativeButton(getResources().getString(R.string.dialog_title_decline))
                .setPositiveButton(getResources().getString(R.string.dialog_titile_accept), () -> {
                    exitActivity();
                }).show(getSupportFragmentManager(), "ExitDialog");
    }

    /**
     * Empties pendingActions, so an opening fragment starts with none and adds its own through
     * setTopBarAction. The done item is not touched here.
     */
    private void hideSaveMenu() {
        if (this.saveMenuItem != null) {
            this.saveMenuItem.setEnabled(false).setVisible(false);
            this.pendingActions.clear();
        }
    }

    @Override
    public AppCompatActivity getActivity() {
        return this;
    }

    /**
     * Passing a null fragment still enters fragment mode, with nothing added to the container. It
     * uses the platform android.app FragmentManager, not the support one.
     */
    @Override
    public void showFragment(Fragment fragment) {
        if (!this.fragmentShown) {
            this.hideSaveMenu();
            if (fragment != null) {
                this.getFragmentManager().beginTransaction().add(R.id.fragmentContainer, fragment).commit();
            }
            findViewById(R.id.horizontal_scrollview).setVisibility(View.GONE);
            findViewById(R.id.fragmentSubContainer).setVisibility(View.VISIBLE);
            for (ToggleButton view : this.toggleButtons) {
                view.setVisibility(View.GONE);
            }

            this.fragmentShown = true;
            this.currentFragment = fragment;
        }
    }

    @Override
    public void saveAndShare(Bitmap bitmap){
        // The timestamp has one-second resolution, so two saves in the same second get the same
        // name.
        final String name = "cut_" + new SimpleDateFormat("yyyyMMddHHmmss").format(
                new Date(System.currentTimeMillis()));
        final File file = Utils.saveImage(bitmap, name, this);
        showSavedNotification(this,name);
        // Navigation is posted with runOnUiThread, so the method also works when called off the UI
        // thread. CLEAR_TOP with SINGLE_TOP reuses a share screen already on the back stack
        // instead of stacking a new one.
        runOnUiThread(new Runnable() {
            public void run() {
                EditEffectActivity.this.startActivity((new Intent(EditEffectActivity.this, ShareAIImageActivity.class)).putExtra("FinalImage", file.getAbsolutePath()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                EditEffectActivity.this.finish();
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                }
            }
        });
    }

    @Override
    public void setTopBarAction(AIListner<MenuItem> menuItemListener, Runnable... actions) {
        // Appends rather than replaces. Since showFragment has already cleared the list, it holds
        // only the fragment's actions until resetToMainMenu. doneMenuItem is null if the options
        // menu has not been created yet.
        Collections.addAll(this.pendingActions, actions);
        menuItemListener.accept(this.doneMenuItem);
    }

    @Override
    public AISurfaceView getRenderView() {
        return findViewById(R.id.ai_surface_view);
    }

    /**
     * onCreate also calls this. At that point there is no fragment and no menu, so the
     * showSaveMenu call does nothing until onCreateOptionsMenu repeats it.
     */
    public void resetToMainMenu() {
        if (this.currentFragment != null) {
            FragmentManager fragmentManager = this.getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(this.currentFragment).commit();
        }

        findViewById(R.id.horizontal_scrollview).setVisibility(View.VISIBLE);
        this.findViewById(R.id.fragmentSubContainer).setVisibility(View.GONE);
        for (View button : this.toggleButtons) {
            button.setVisibility(View.VISIBLE);
        }
        this.fragmentShown = false;
        this.currentFragment = null;
        this.showSaveMenu();
    }

    /**
     * In fragment mode, back closes the fragment. On the image tab, it asks before exiting. On the
     * filter tab, it first switches to the image tab, so two presses are needed to reach the
     * dialog.
     */
    public void onBackPressed() {
        if (!this.fragmentShown) {
            if (this.imageToggle.isChecked()) {
                showExitDialog();
                return;
            }

            showContainer(this.imageContainer);
            checkToggle(this.imageToggle);
            return;
        }
        resetToMainMenu();
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_aiimage_editor);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //ads
        interstitialAd = new InterstitialAd(this, com.tormelin.auto.background.cut.lovefrmphotoeditor.start.Utils.fbPlacementIdFirst);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        interstitialAd.loadAd();
        setSupportActionBar(findViewById(R.id.action_toolbar));
        this.originalBitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("ChangeBackround"));
        NativeAdLayout nativeAdLayout = findViewById(R.id.fb_banner_native_view);
        new com.tormelin.auto.background.cut.lovefrmphotoeditor.start.Utils().loadNativeBannerAd(EditEffectActivity.this, nativeAdLayout);
        this.imageToggle = findViewById(R.id.btn_toggle_Image);
        this.filterToggle = findViewById(R.id.btn_toggle_Filter);

        this.toggleButtons = new ToggleButton[]{imageToggle, filterToggle};

        imageContainer = findViewById(R.id.imageToggleContainer);
        filterContainer = findViewById(R.id.filterToggleContainer);
        this.containers = new View[]{this.imageContainer, this.filterContainer};

        this.imageToggle.setOnClickListener(view -> animateImageTab(view));
        this.filterToggle.setOnClickListener(view -> animateFilterTab(view));

        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black_dark));
            findViewById(R.id.fragmentSubContainer).setElevation(0);
        }

        UniRenderer renderer = new UniRenderer(this, new ControlProgramPipeLine());
        this.aiRequestSender.addListener(renderer);
        AISurfaceView aiSurfaceView = findViewById(R.id.ai_surface_view);
        aiSurfaceView.setDimensionProcessor(AISurfaceView.DimensionProcessors.FIT);
        aiSurfaceView.setRenderer(renderer);
        // Runs on every GL draw, so the bitmap is sent again each frame, asynchronously so the
        // draw is not blocked.
        aiSurfaceView.setDrawAction(new AISurfaceView.DrawAction() {
            @Override
            public void onDraw(GL10 gl10) {
                aiRequestSender.sendAsync(new AIRequest(233938111, originalBitmap));
            }
        });
        // Starts in main mode. There is no fragment to remove yet.
        resetToMainMenu();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // The ids 2137 and 7321 only serve to recognise the two items in onOptionsItemSelected.
        saveMenuItem = menu.add(Menu.NONE, 2137, Menu.NONE, "");
        saveMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        doneMenuItem = menu.add(Menu.NONE, 7321, Menu.NONE, "");
        doneMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        // Earlier showSaveMenu calls ran before the items existed and did nothing, so main mode's
        // menu state and saveAction are set up here.
        showSaveMenu();
        return super.onCreateOptionsMenu(menu);
    }

    protected void onDestroy() {
        interstitialAd.destroy();
        super.onDestroy();
    }

    /**
     * Home skips the tab step that back has: in main mode it always asks to exit, even when the
     * filter tab is showing.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            if (!this.fragmentShown) {
                showExitDialog();
            } else {
                resetToMainMenu();
            }

        } else if (menuItem.getItemId() == 2137 || menuItem.getItemId() == 7321) {
            // Both items run the same list in insertion order, so it makes no difference which one
            // is tapped.
            for (Runnable action : this.pendingActions) {
                action.run();
            }

        }
        return super.onOptionsItemSelected(menuItem);
    }
}
