/*
 * Shows one slider mapped to the sharpen strength of the ImageConvolveTexture held in renderData.
 * The slider is initialised from the current strength; each change marks renderData dirty, writes
 * the new strength and requests a render. The top-bar reset moves the slider to the position for
 * 0, which runs that same listener.
 */
package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.controls;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.tormelin.auto.background.cut.lovefrmphotoeditor.R;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.camera.ImageConvolveTexture;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.listner.ImageMainProto;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.listner.ImageSubProgram;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities.AIInjectableSeekBar;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities.AISeekBarListener;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities.AIViewInjector;

/**
 * Strength of the sharpen kernel, 0 (off) to 1; reset returns it to 0.
 */
public class ImageFilterSharpnessControl extends ImageAutoSubControl<ImageMainProto> {

    private final ImageSubProgram.ProxyRenderData<ImageConvolveTexture> renderData;

    public ImageFilterSharpnessControl(ImageSubProgram.ProxyRenderData<ImageConvolveTexture> renderData) {
        super(
            R.id.filterToggleContainer,
            R.drawable.icon_sharpness_control,
            R.string.sharpness_control
        );
        this.renderData = renderData;
    }

    @Override
    protected void onCreateView(final View viewContainer, final ImageMainProto module, @Nullable final Bundle savedState) {
        AIInjectableSeekBar strengthControl = new AIInjectableSeekBar(
            viewContainer,
            module.getActivity().getResources().getString(R.string.sharpness_control)
        );
        // Reads the strength when the slider is set up, so reopening the tool shows the last
        // value.
        strengthControl.setInitializer(v -> v.setProgress(
            strengthControl.toProgress(renderData.getRenderable().getStrength())
        ));
        strengthControl.setListener(new AISeekBarListener().setProgressListener((v, progress, byHand) -> {
            // markDirty returns the holder, so one chain marks the redraw and sets the strength;
            // byHand is ignored, so moves made from code apply too.
            renderData.markDirty().getRenderable().setStrength(strengthControl.toValue(progress));
            module.getRenderView().requestRender();
        }));

        // Resets through the slider instead of the texture, so slider position and strength stay
        // in step.
        module.setTopBarAction(
            resetAction -> resetAction.setEnabled(true).setVisible(true).setTitle(R.string.top_bar_button_reset_control),
            () -> strengthControl.setProgress(strengthControl.toProgress(0))
        );
        AIViewInjector.injectAll(module.getActivity(), strengthControl);
    }
}
