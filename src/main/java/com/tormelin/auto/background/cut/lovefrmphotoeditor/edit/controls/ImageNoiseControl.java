/*
 * Builds a slider for the noise level of a convolution texture reached through proxy render data.
 * Slider progress is kept at twice the seek bar's own scale: the initializer doubles toProgress of
 * the current level, and the listener halves the progress before calling toValue. User drags mark
 * the render data dirty, write the level and request a redraw. The top-bar action, titled disable,
 * sets the level to 0 and resets the slider.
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

public class ImageNoiseControl extends ImageAutoSubControl<ImageMainProto> {
    
    /**
     * Gives access to the texture whose noise level is edited; markDirty() returns an object with
     * getRenderable(), so the calls below chain.
     */
    private final ImageSubProgram.ProxyRenderData<ImageConvolveTexture> renderData;
    
    
    public ImageNoiseControl(ImageSubProgram.ProxyRenderData<ImageConvolveTexture> renderData) {
        super(
            R.drawable.icon_grain_contoler,
            R.string.noise_control
        );
        this.renderData = renderData;
    }
    
    @Override
    protected void onCreateView(final View viewContainer, final ImageMainProto module, @Nullable final Bundle savedState) {
        
        // Ratio between slider progress and the seek bar's own progress scale: a toProgress result
        // of 10 becomes slider progress 20, and slider progress 21 reaches toValue as 10.5.
        final int halfDivide = 2;
        
        AIInjectableSeekBar noiseControler = new AIInjectableSeekBar(
            viewContainer,
            module
                .getActivity()
                .getResources()
                .getString(
                    R.string.controlnoise_level
                )
        );
        noiseControler
            .setInitializer(
                v -> v.setProgress(
                    halfDivide * noiseControler.toProgress(
                        renderData.getRenderable().getNoiseLevel()
                    )
                )
            );
        noiseControler
            .setListener(
                new AISeekBarListener().setProgressListener(
                    (v, progress, byHand) -> {
                        // Only user drags write the level; programmatic setProgress calls, such as
                        // the reset's, are ignored here.
                        if (byHand) {
                            renderData.markDirty().getRenderable().setNoiseLevel(
                                noiseControler.toValue(
                                    (float) progress / halfDivide
                                )
                            );
                            module.getRenderView().requestRender();
                        }
                    }
                )
            );
        
        module.setTopBarAction(
            item -> item.setTitle(R.string.disable).setEnabled(true).setVisible(true)
            ,
            () -> {
                noiseControler.setProgress(
                    noiseControler.toProgress(0)
                );
                // The level is written directly and the data is marked dirty, because the
                // byHand-guarded listener does not react to the slider move above.
                renderData.markDirty().getRenderable().setNoiseLevel(0f);
                module.getRenderView().requestRender();
            }
        );
        AIViewInjector.injectAll(module.getActivity(), noiseControler);
    }
}
