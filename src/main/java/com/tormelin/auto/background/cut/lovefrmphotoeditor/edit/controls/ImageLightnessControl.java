/*
 * Builds the lightness slider for an image texture. The initializer positions the slider from the
 * texture's current lightness. Every progress change is converted back with toValue, written to
 * the texture and followed by a redraw request. The reset action moves the slider to the position
 * for lightness 0.
 */
package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.controls;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.tormelin.auto.background.cut.lovefrmphotoeditor.R;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.camera.ImageEdTexture;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.listner.ImageMainProto;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities.AIInjectableSeekBar;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities.AISeekBarListener;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities.AIViewInjector;

public class ImageLightnessControl extends ImageAutoSubControl<ImageMainProto> {
    
    private final ImageEdTexture texture;
    
    public ImageLightnessControl(ImageEdTexture texture) {
        super(
            R.drawable.icon_sunny_conttrol,
            R.string.lightness_control
        );
        this.texture = texture;
    }
    
    @Override
    protected void onCreateView(final View viewContainer, final ImageMainProto module, @Nullable final Bundle savedState) {
        //region 初始化 Component
        AIInjectableSeekBar lightnessController = new AIInjectableSeekBar(
            viewContainer, module
            .getActivity()
            .getResources()
            .getString(R.string.lightness_control)
        );
        // No setMax or offset is configured, so the range and mapping are the seek bar's defaults;
        // the initializer and the listener both use the same toProgress/toValue pair, so they
        // share one mapping.
        lightnessController.setInitializer(v -> v.setProgress(
            lightnessController.toProgress(
                texture.getLightness()
            )
        ));
        lightnessController.setListener(
             new AISeekBarListener().setProgressListener(
                 (seekbar, progress, byHand) ->
                 {
                     // The listener applies to programmatic changes too, as byHand is not checked,
                     // and it is the only place the lightness is written.
                     texture.setLightness(lightnessController.toValue(progress));
                     module.getRenderView().requestRender();
                 }
             )
         );
        //endregion
        
        module.setTopBarAction(
            resetAction -> resetAction
            .setEnabled(true)
            .setVisible(true)
            .setTitle(R.string.top_bar_button_reset_control),
            () -> {
                // Reset only moves the slider to the position for lightness 0; the texture itself
                // is written only by the listener above.
                lightnessController.setProgress(
                    lightnessController.toProgress(0)
                );
            }
        );
        //region 注入生命周期
        AIViewInjector.injectAll(module.getActivity(), lightnessController);
        //endregion
    }
}
