/*
 * Builds three small sliders that set the red, green and blue channels of the texture's maxColor.
 * Each slider is initialised from its channel, writes back only on user drags and then requests a
 * redraw. Because programmatic progress changes are ignored, the reset action writes white into
 * maxColor itself, repositions the three sliders and asks for a redraw on its own. The three
 * sliders are injected into the activity's lifecycle together.
 */
package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.controls;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.tormelin.auto.background.cut.lovefrmphotoeditor.R;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.camera.ImageEdTexture;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.listner.AIFunction;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.listner.ImageMainProto;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities.AIInjectableSeekBar;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities.AISeekBarListener;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities.AIViewInjector;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities.GLESUtils;

public class ImageMaxColorControl extends ImageAutoSubControl<ImageMainProto> {
    
    /**
     * Assigned only in the constructor; the listeners change its maxColor channels in place rather
     * than replacing the object.
     */
    private ImageEdTexture texture;
    
    public ImageMaxColorControl(ImageEdTexture imageEdTexture) {
        super(
            R.drawable.icon_tonality_white_up_control,
            R.string.maximum_control
        );
        this.texture = imageEdTexture;
    }
    
    
    @Override
    protected void onCreateView(final View viewContainer, final ImageMainProto module, @Nullable final Bundle savedState) {
        
        // Resolves a string resource id to its text through the activity's resources, for the
        // three slider labels.
        AIFunction<String, Integer> getString = stringId -> module
            .getActivity()
            .getResources()
            .getString(stringId);
        
        // Each channel gets its own seek bar, built with the view_small_control layout.
        AIInjectableSeekBar redAdjust = new AIInjectableSeekBar(
            viewContainer,
            R.layout.view_small_control,
            getString.apply(R.string.control_max_red)
        );
        AIInjectableSeekBar greenAdjust = new AIInjectableSeekBar(
            viewContainer,
            R.layout.view_small_control,
            getString.apply(R.string.control_max_green)
        );
        AIInjectableSeekBar blueAdjust = new AIInjectableSeekBar(
            viewContainer,
            R.layout.view_small_control,
            getString.apply(R.string.control_max_blue)
        );
        
        // Progress runs 0..255 on every channel; channel values pass through toProgress and
        // toValue rather than being used as progress directly.
        redAdjust.setMax(255);
        greenAdjust.setMax(255);
        blueAdjust.setMax(255);
        
        // Each initializer reads its channel's current value in maxColor at the time it runs.
        redAdjust.setInitializer(
            v -> v.setProgress(
                redAdjust.toProgress(
                    texture.maxColor.red
                )
            )
        );
        
        greenAdjust.setInitializer(
            v -> v.setProgress(
                greenAdjust.toProgress(
                    texture.maxColor.green
                )
            )
        );
        
        blueAdjust.setInitializer(
            v -> v.setProgress(
                blueAdjust.toProgress(
                    texture.maxColor.blue
                )
            )
        );
        
        redAdjust.setListener(
            new AISeekBarListener().setProgressListener(
                (seekbar, progress, byHand) ->
                {
                    // Only user drags write the channel, so the reset's setProgress calls below
                    // cannot overwrite the values copied from WHITE.
                    if (byHand) {
                        texture.maxColor.red = redAdjust.toValue(progress);
                        module.getRenderView().requestRender();
                    }
                }
            )
        );
        
        greenAdjust.setListener(
            new AISeekBarListener().setProgressListener(
                (seekbar, progress, byHand) ->
                {
                    if (byHand) {
                        texture.maxColor.green = greenAdjust.toValue(progress);
                        module.getRenderView().requestRender();
                    }
                }
            )
        );
        
        blueAdjust.setListener(
            new AISeekBarListener().setProgressListener(
                (seekbar, progress, byHand) ->
                {
                    if (byHand) {
                        texture.maxColor.blue = blueAdjust.toValue(progress);
                        module.getRenderView().requestRender();
                    }
                }
            )
        );
        
        module.setTopBarAction(
            resetAction -> resetAction.setTitle(R.string.top_bar_button_reset_control)
                .setVisible(true)
                .setEnabled(true)
            ,
            () -> {
                // All channels are written at once; the sliders are then moved separately because
                // their listeners skip changes not made by hand.
                texture.maxColor.copyFrom(
                    GLESUtils.Color.WHITE
                );
                redAdjust.setProgress(redAdjust.toProgress(100));
                greenAdjust.setProgress(greenAdjust.toProgress(100));
                blueAdjust.setProgress(blueAdjust.toProgress(100));
                // This redraw is needed because the byHand-guarded listeners do not request one
                // for programmatic moves.
                module.getRenderView().requestRender();
            }
        );
        AIViewInjector.injectAll(
            module.getActivity(),
            blueAdjust,
            greenAdjust,
            redAdjust
        );
        
        
    }
}
