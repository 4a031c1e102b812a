/*
 * Builds three small sliders that set the red, green and blue channels of the texture's minColor.
 * Each slider starts from its channel's current value. On any progress change, it writes the
 * converted value back and requests a redraw. The reset action copies TRANSPARENT into minColor,
 * moves the three sliders to the position for 0 and requests one more redraw.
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

public class ImageMinColorControl extends ImageAutoSubControl<ImageMainProto> {
    
    /**
     * Assigned only in the constructor; the channel fields of its minColor are changed in place.
     */
    private ImageEdTexture texture;
    
    public ImageMinColorControl(ImageEdTexture imageEdTexture) {
        super(
            R.drawable.icon_tonality_white_down_control,
            R.string.minimum_control
        );
        this.texture = imageEdTexture;
    }
    
    @Override
    protected void onCreateView(final View viewContainer, final ImageMainProto module, @Nullable final Bundle savedState) {
        
        // Maps a string resource id to its text through the activity's resources, for the slider
        // labels.
        AIFunction<String, Integer> getString = stringId -> module
            .getActivity()
            .getResources()
            .getString(stringId);
        
        // One seek bar per channel, each built with the view_small_control layout.
        AIInjectableSeekBar redAdjust = new AIInjectableSeekBar(
            viewContainer,
            R.layout.view_small_control,
            getString.apply(R.string.control_min_red)
        );
        AIInjectableSeekBar greenAdjust = new AIInjectableSeekBar(
            viewContainer,
            R.layout.view_small_control,
            getString.apply(R.string.control_min_green)
        );
        AIInjectableSeekBar blueAdjust = new AIInjectableSeekBar(
            viewContainer,
            R.layout.view_small_control,
            getString.apply(R.string.control_min_blue)
        );
        
        // Each channel slider has progress 0..255; conversions to and from channel values go
        // through toProgress and toValue.
        redAdjust.setMax(255);
        greenAdjust.setMax(255);
        blueAdjust.setMax(255);
        
        // Each slider is positioned from the current minColor channels when its initializer runs.
        redAdjust.setInitializer(
            v -> v.setProgress(
                redAdjust.toProgress(
                    texture.minColor.red
                )
            )
        );
        
        greenAdjust.setInitializer(
            v -> v.setProgress(
                greenAdjust.toProgress(
                    texture.minColor.green
                )
            )
        );
        
        blueAdjust.setInitializer(
            v -> v.setProgress(
                blueAdjust.toProgress(
                    texture.minColor.blue
                )
            )
        );
        
        redAdjust.setListener(
            new AISeekBarListener().setProgressListener(
                (seekbar, progress, byHand) ->
                {
                    // Unlike the maximum-colour sliders, there is no byHand check here, so
                    // programmatic progress changes also write the channel and request a redraw.
                    texture.minColor.red = redAdjust.toValue(progress);
                    module.getRenderView().requestRender();
                }
            )
        );
        
        greenAdjust.setListener(
            new AISeekBarListener().setProgressListener(
                (seekbar, progress, byHand) ->
                {
                    texture.minColor.green = greenAdjust.toValue(progress);
                    module.getRenderView().requestRender();
                }
            )
        );
        
        blueAdjust.setListener(
            new AISeekBarListener().setProgressListener(
                (seekbar, progress, byHand) ->
                {
                    texture.minColor.blue = blueAdjust.toValue(progress);
                    module.getRenderView().requestRender();
                }
            )
        );
        
        module.setTopBarAction(
            resetAction -> resetAction.setTitle(R.string.top_bar_button_reset_control)
                .setVisible(true)
                .setEnabled(true)
            ,
            () -> {
                // Every channel is copied at once, and then the sliders are brought back to the
                // position for 0.
                texture.minColor.copyFrom(
                    GLESUtils.Color.TRANSPARENT
                );
                redAdjust.setProgress(redAdjust.toProgress(0));
                greenAdjust.setProgress(greenAdjust.toProgress(0));
                blueAdjust.setProgress(blueAdjust.toProgress(0));
                // A single redraw follows once all three channels and sliders are reset.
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
