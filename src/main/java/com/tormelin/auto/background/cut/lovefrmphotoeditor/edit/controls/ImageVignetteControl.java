/*
 * Binds a slider to the Vignette's amount and a top-bar item to its enabled flag; every change
 * marks renderData dirty and requests a render through the shared redraw runnable. The holder is
 * told when a drag starts and stops, so it can switch into and out of vignette mode for the drag.
 * The slider is disabled whenever the vignette is, and the top-bar title names the action a tap
 * would take.
 */
package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.controls;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.tormelin.auto.background.cut.lovefrmphotoeditor.R;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.camera.ImageConvolveTexture;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.camera.Vignette;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.listner.AIFunction;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.listner.ImageMainProto;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.listner.ImageSubProgram;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities.AIInjectableSeekBar;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities.AISeekBarListener;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities.AIViewInjector;

/**
 * Vignette amount, with enable/disable on the top bar. While the slider is held the mask itself
 * is shown.
 */
public class ImageVignetteControl extends ImageAutoSubControl<ImageMainProto> {

    private final Vignette vignette;

    private final ImageSubProgram.ProxyRenderData<ImageConvolveTexture> renderData;

    private final VignetteControlHolder holder;

    public ImageVignetteControl(Vignette vignette, ImageSubProgram.ProxyRenderData<ImageConvolveTexture> renderData, VignetteControlHolder holder) {
        super(
            R.id.filterToggleContainer,
            R.drawable.icon_vignette_control,
            R.string.vignette_control
        );
        this.vignette = vignette;
        this.renderData = renderData;
        this.holder = holder;
    }

    @Override
    protected void onCreateView(final View viewContainer, final ImageMainProto module, @Nullable final Bundle savedState) {
        // Shorthand for looking up string resources by id.
        AIFunction<String, Integer> gs = id -> module.getActivity().getResources().getString(id);
        Runnable redraw = () -> {
            renderData.markDirty();
            module.getRenderView().requestRender();
        };

        AIInjectableSeekBar amountControl = new AIInjectableSeekBar(viewContainer, gs.apply(R.string.vignette_control));
        // A disabled vignette opens with its slider disabled too.
        amountControl.setEnabled(vignette.isEnabled());
        amountControl.setInitializer(v -> v.setProgress(amountControl.toProgress(vignette.getAmount())));
        amountControl.setListener(new AISeekBarListener()
            .setStartListener(v -> {
                // Holder mode is set before the redraw, so the frame drawn at drag start already
                // uses it.
                holder.enableVignetteMode();
                redraw.run();
            })
            .setStopListener(v -> {
                holder.disableVignetteMode();
                redraw.run();
            })
            .setProgressListener((v, progress, byHand) -> {
                vignette.setAmount(amountControl.toValue(progress));
                redraw.run();
            }));

        // Both labels are fetched once and shared by the initial title and every later retitle.
        String enable = gs.apply(R.string.enable);
        String disable = gs.apply(R.string.disable);
        module.setTopBarAction(
            item -> item.setEnabled(true).setVisible(true).setTitle(vignette.isEnabled() ? disable : enable),
            () -> {
                // The flag flips first, then the title, the slider state and the redraw all read
                // the new value: enabled true becomes false, the item reads enable and the slider
                // is disabled.
                vignette.setEnabled(!vignette.isEnabled());
                module.setTopBarAction(e -> e.setTitle(vignette.isEnabled() ? disable : enable));
                amountControl.setEnabled(vignette.isEnabled());
                redraw.run();
            }
        );
        AIViewInjector.injectAll(module.getActivity(), amountControl);
    }

    public interface VignetteControlHolder {
        void enableVignetteMode();

        void disableVignetteMode();
    }
}
