/*
 * Lets the user place a cut-out image as a movable sticker over a background, flatten the result
 * to a PNG, and pass the file's path to EditEffectActivity. onCreate wires the views, fills the
 * background strip from a shuffled list of frame drawables, and turns the image at the
 * "cut_image_path" extra into the first sticker. The background comes either from a tapped frame
 * or from a single gallery photo delivered to onPickedSuccessfully. editingSticker holds the one
 * sticker in edit mode; selection, background taps and the save click all update it.
 */
package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.auto.background.cut.lovefrmphotoeditor.R;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.adapter.BackgroundAdapter;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities.TransStickerView;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.gallery.model.GalleryImageEntry;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.gallery.utilities.GalleryImagePicker;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.start.Utils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class ChangeBackImageActivity extends AppCompatActivity implements GalleryImagePicker.PickListener {
    /**
     * Drawable ids for the background frames. The adapter and the item-click handler share this
     * one list, so a clicked position maps to the same frame the strip shows even after shuffling.
     */
    private ArrayList<Integer> frameIds;
    /**
     * Null until the first sticker is added. selectSticker keeps at most one sticker in edit mode
     * by switching the old one off first.
     */
    private TransStickerView editingSticker;
    private FrameLayout backgroundFrame;
    private ImageView saveButton;
    /**
     * Screen size in pixels, read in onCreate. Each sticker's layout params use this size, not the
     * container's size.
     */
    private int screenWidth;
    private int screenHeight;
    private RecyclerView recyclerView;
    private RelativeLayout stickerContainer;
    /**
     * Every sticker added to stickerContainer. The remove callback drops a sticker from this list
     * and from the container together, so the two stay in step.
     */
    private ArrayList<View> stickers = new ArrayList<>();

    private BackgroundAdapter backgroundAdapter;

    private InterstitialAd interstitialAd;

    /**
     * Turns off edit mode on the previous sticker before turning it on for the new one. Passing
     * the current sticker again just sets it to false and then back to true.
     */
    private void selectSticker(TransStickerView sticker) {
        if (this.editingSticker != null) {
            this.editingSticker.setInEdit(false);
        }

        this.editingSticker = sticker;
        this.editingSticker.setInEdit(true);
    }

    /**
     * Builds the list of 27 frame ids in fixed order, then shuffles it. The strip order therefore
     * changes each time onCreate runs.
     */
    private void loadFrames() {
        this.frameIds = new ArrayList<>();
        this.frameIds.add(R.drawable.love_cut_cut_frame_1);
        this.frameIds.add(R.drawable.love_cut_cut_frame_2);
        this.frameIds.add(R.drawable.love_cut_cut_frame_3);
        this.frameIds.add(R.drawable.love_cut_cut_frame_4);
        this.frameIds.add(R.drawable.love_cut_cut_frame_5);
        this.frameIds.add(R.drawable.love_cut_cut_frame_6);
        this.frameIds.add(R.drawable.love_cut_cut_frame_7);
        this.frameIds.add(R.drawable.love_cut_cut_frame_8);
        this.frameIds.add(R.drawable.love_cut_cut_frame_9);
        this.frameIds.add(R.drawable.love_cut_cut_frame_10);
        this.frameIds.add(R.drawable.love_cut_cut_frame_11);
        this.frameIds.add(R.drawable.love_cut_cut_frame_12);
        this.frameIds.add(R.drawable.love_cut_cut_frame_13);
        this.frameIds.add(R.drawable.love_cut_cut_frame_14);
        this.frameIds.add(R.drawable.love_cut_cut_frame_15);
        this.frameIds.add(R.drawable.love_cut_cut_frame_16);
        this.frameIds.add(R.drawable.love_cut_cut_frame_17);
        this.frameIds.add(R.drawable.love_cut_cut_frame_18);
        this.frameIds.add(R.drawable.love_cut_cut_frame_19);
        this.frameIds.add(R.drawable.love_cut_cut_frame_20);
        this.frameIds.add(R.drawable.love_cut_cut_frame_21);
        this.frameIds.add(R.drawable.love_cut_cut_frame_22);
        this.frameIds.add(R.drawable.love_cut_cut_frame_23);
        this.frameIds.add(R.drawable.love_cut_cut_frame_24);
        this.frameIds.add(R.drawable.love_cut_cut_frame_25);
        this.frameIds.add(R.drawable.love_cut_cut_frame_26);
        this.frameIds.add(R.drawable.love_cut_cut_frame_27);
        Collections.shuffle(this.frameIds);
    }

    /**
     * Wraps the bitmap in a new sticker, adds it to the container and the list, then selects it. A
     * newly added sticker is always the one being edited.
     */
    private void addSticker(final Bitmap bitmap) {
        final TransStickerView sticker = new TransStickerView(this);

        sticker.setBitmap(bitmap);
        sticker.setOperationListener(new TransStickerView.OperationListener() {
            @Override
            public void remove() {
                ChangeBackImageActivity.this.stickers.remove(sticker);
                ChangeBackImageActivity.this.stickerContainer.removeView(sticker);
            }

            @Override
            public void duplicate(TransStickerView view) {
                // The copy is built from the bitmap captured when this sticker was made, not from
                // the view argument. It goes through addSticker again, so it lands on top and
                // becomes selected.
                ChangeBackImageActivity.this.addSticker(bitmap);
            }

            @Override
            public void select(TransStickerView view) {
                ChangeBackImageActivity.this.editingSticker.setInEdit(false);
                ChangeBackImageActivity.this.editingSticker = view;
                ChangeBackImageActivity.this.editingSticker.setInEdit(true);
            }
        });
        // Each sticker gets a full-screen box. Dragging and scaling happen inside the sticker
        // view, not through layout params.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.screenWidth, this.screenHeight);
        this.stickerContainer.addView(sticker, params);
        this.stickers.add(sticker);
        this.selectSticker(sticker);
    }

    /**
     * Writes the bitmap as a PNG with a fixed name in the external storage root, so each save
     * overwrites the previous file. Returns the absolute path, or null if opening or writing the
     * file throws. PNG is lossless, so the quality value 90 has no effect.
     */
    public String saveBitmapToFile(Bitmap bitmap) {
        try {
            File file = new File(Environment.getExternalStorageDirectory(), "tempChangeBackround" + ".png");
            try (FileOutputStream stream = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
                stream.flush();
            }
            return file.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The layout's back button and the system back key both finish without a confirmation step.
     */
    public void onBackClick(View view) {
        this.finish();
    }

    public void onBackPressed() {
        this.finish();
    }

    public void onCancel() {
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_change_back_image);
        //ads
        interstitialAd = new InterstitialAd(this, Utils.fbPlacementIdFirst);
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

        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.screenWidth = metrics.widthPixels;
        this.screenHeight = metrics.heightPixels;
        NativeAdLayout nativeAdLayout = findViewById(R.id.fb_banner_native_view);
        new Utils().loadNativeBannerAd(ChangeBackImageActivity.this, nativeAdLayout);
        this.backgroundFrame = this.findViewById(R.id.squre_frame_background);
        // A tap on the background only clears the edit state. editingSticker still points at the
        // sticker, and the next selection switches it off again, which has no further effect.
        this.backgroundFrame.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (ChangeBackImageActivity.this.editingSticker != null) {
                    ChangeBackImageActivity.this.editingSticker.setInEdit(false);
                }

            }
        });
        this.saveButton = this.findViewById(R.id.background_iv_Save);
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Edit mode is cleared before the frame is drawn, so the capture shows the sticker
                // in its non-editing state.
                if (ChangeBackImageActivity.this.editingSticker != null) {
                    ChangeBackImageActivity.this.editingSticker.setInEdit(false);
                }

                // The bitmap matches the frame's laid-out size, and draw renders the frame's
                // background and child views into it. The frame must already be measured, because
                // createBitmap rejects a width or height of zero.
                Bitmap bitmap = Bitmap.createBitmap(ChangeBackImageActivity.this.backgroundFrame.getWidth(), ChangeBackImageActivity.this.backgroundFrame.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                ChangeBackImageActivity.this.backgroundFrame.draw(canvas);
                // The path is null when the write failed. It is put into the extra unchanged, and
                // EditEffectActivity decodes from it.
                String path = ChangeBackImageActivity.this.saveBitmapToFile(bitmap);
                Intent intent = new Intent(ChangeBackImageActivity.this, EditEffectActivity.class);
                intent.putExtra("ChangeBackround", path);
                ChangeBackImageActivity.this.startActivity(intent);
                // The next activity is started first. The ad is shown only if loading has already
                // finished; otherwise nothing waits for it.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                }
            }
        });
        this.stickerContainer = this.findViewById(R.id.iv_stickerview);
        this.loadFrames();
        this.recyclerView = findViewById(R.id.rv_backgroundcut);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        this.backgroundAdapter = new BackgroundAdapter(this, this.frameIds);
        this.recyclerView.setAdapter(this.backgroundAdapter);
        this.backgroundAdapter.setOverlayClickListener(new BackgroundAdapter.OverlayClickLisner() {
            @Override
            public void onItemClick(int position) {
                // The position indexes the shuffled frameIds. A frame resource replaces any
                // gallery photo set earlier.
                ChangeBackImageActivity.this.backgroundFrame.setBackgroundResource(ChangeBackImageActivity.this.frameIds.get(position));
            }
        });
        Bitmap cutBitmap;
        // A missing extra or an undecodable file gives null, so no sticker is added and only the
        // backgrounds remain.
        if ((cutBitmap = BitmapFactory.decodeFile(this.getIntent().getStringExtra("cut_image_path"), new BitmapFactory.Options())) != null) {
            this.addSticker(cutBitmap);
        }

    }

    protected void onDestroy() {
        interstitialAd.destroy();
        super.onDestroy();
    }

    /**
     * Opens the picker in single-image mode. Because this activity is passed as the listener, the
     * result returns to onPickedSuccessfully.
     */
    public void onGalleryClick(View view) {
        (new GalleryImagePicker.Builder(this, this, R.style.GalleryActionTheme, 3)).setPickMode(GalleryImagePicker.PickMode.SINGLE_IMAGE).build().startActivity();
    }
    @Override
    public void onPickedSuccessfully(ArrayList<GalleryImageEntry> images) {
        // The frame resource is cleared first. If decoding fails, the frame keeps no background at
        // all. Only the first picked entry is used.
        this.backgroundFrame.setBackgroundResource(0);
        Bitmap bitmap = BitmapFactory.decodeFile(images.get(0).path);
        if (bitmap != null) {
            BitmapDrawable drawable = new BitmapDrawable(this.getResources(), bitmap);
            this.backgroundFrame.setBackground(drawable);
        }
    }
}
