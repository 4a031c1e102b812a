/*
 * Drives an erosion or dilation filter, held in a filter pipeline, from a single scale slider. The
 * filter's enhance method picks the icon and title at construction, when the starting scale is
 * also recorded and the filter is prepared. User drags write the scale, switch the pipeline on for
 * any nonzero progress and off at zero, then mark the proxy render data dirty and request a
 * redraw. Reset restores the recorded scale, disables the pipeline and invalidates in the same
 * way.
 */
package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.controls;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.tormelin.auto.background.cut.lovefrmphotoeditor.R;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.camera.ImageMinMaxTexture;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.listner.AIFunction;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.listner.ImageMainProto;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.listner.ImageSubProgram;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities.AIInjectableSeekBar;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities.AISeekBarListener;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities.AIViewInjector;

public class ImageMinMaxControl extends ImageAutoSubControl<ImageMainProto> {
    
    
    private final ControlFilterPipeLiner<ImageMinMaxTexture> pipeline;
    
    private final ImageSubProgram.ProxyRenderData renderData;
    
    /**
     * Scale read at construction; reset restores this value rather than a fixed default.
     */
    private final float initialScale;
    
    // method 0 is erosion
    private static int getIconRes(int factor) {
        // Only method 0 gets the leak-add icon; any other value gets the min/max icon.
        return factor == 0 ? R.drawable.icon_leakadd_control : R.drawable.icon_maxmin_control;
    }
    
    /**
     * Same rule as the icon: 0 selects erosion_control, and anything else selects
     * dilation_control.
     */
    private static int getTitleRes(int factor) {
        return factor == 0 ? R.string.erosion_control : R.string.dilation_control;
    }
    
    public ImageMinMaxControl(ImageSubProgram.ProxyRenderData renderData, ControlFilterPipeLiner<ImageMinMaxTexture> filterPipeline) {
        super(
            getIconRes(
                filterPipeline
                    .getFilter()
                    .getEnhanceMethod()
            ),
            getTitleRes(
                filterPipeline
                    .getFilter()
                    .getEnhanceMethod()
            )
        );
        this.pipeline = filterPipeline;
        this.renderData = renderData;
        this.initialScale = this.pipeline.getFilter().getScale();
        // prepare() runs once here, before any view for this control is created.
        this.pipeline.getFilter().prepare();
    }
    
    @Override
    protected void onCreateView(final View viewContainer, final ImageMainProto module, @Nullable final Bundle savedState) {
        
        
        AIFunction<String, Integer> getString = id -> module.getActivity().getResources().getString(id);
        
        AIInjectableSeekBar enhanceScaleAdjust = new AIInjectableSeekBar(
            viewContainer,
            getString.apply(R.string.enhance_scale)
        );
        
        // Bundles both steps so that every change marks the render data dirty before the redraw
        // request is issued.
        Runnable invalidate = () -> {
            renderData.markDirty();
            module.getRenderView().requestRender();
        };
        
        module.setTopBarAction(
            r -> r.setEnabled(true)
                .setVisible(true)
                .setTitle(
                    getString.apply(R.string.top_bar_button_reset_control)
                )
            ,
            () -> {
                // The slider is moved first; its listener ignores this programmatic change, so the
                // scale and the pipeline state are set explicitly below.
                enhanceScaleAdjust.setProgress(
                    enhanceScaleAdjust.toProgress(initialScale)
                );
                pipeline.getFilter().setScale(initialScale);
                // After reset the pipeline stays disabled, whatever initialScale is, until the
                // user drags the slider again.
                pipeline.setEnabled(false);
                invalidate.run();
            }
        );
        
        enhanceScaleAdjust
            .setInitializer(
                v -> v.setProgress(
                    enhanceScaleAdjust.toProgress(
                        pipeline.getFilter().getScale()
                    )
                )
            );
        enhanceScaleAdjust
            .setListener(
                new AISeekBarListener().setProgressListener(
                    (v, progress, byHand) -> {
                        if (byHand) {
                            pipeline.getFilter().setScale(enhanceScaleAdjust.toValue(progress));
                            // Progress 0 turns the pipeline off entirely; any other position turns
                            // it on.
                            pipeline.setEnabled(progress != 0);
                            invalidate.run();
                        }
                    }
                )
            );
        
        AIViewInjector.injectAll(
            module.getActivity(),
            enhanceScaleAdjust
        );
        
        
        
    }
    
}
