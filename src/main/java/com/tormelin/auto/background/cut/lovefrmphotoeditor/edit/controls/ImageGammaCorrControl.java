/*
 * Builds the gamma slider for an image texture. The slider's integer progress maps linearly to a
 * gamma value, and dragging writes that gamma into the texture and asks the render view to redraw.
 * The top-bar reset action puts back the gamma the texture had when this control was constructed.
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

public class ImageGammaCorrControl extends ImageAutoSubControl<ImageMainProto> {
    
    private final ImageEdTexture texture;
    
    /**
     * Gamma read once in the constructor; reset returns to this value rather than to a fixed
     * default.
     */
    private final float originalValue;
    
    public ImageGammaCorrControl(ImageEdTexture imageEdTexture) {
        super(
            R.drawable.icon_brush_control,
            R.string.gamma_correction_control
        );
        this.texture = imageEdTexture;
        this.originalValue = imageEdTexture.getGamma();
    }
    
    
    @Override
    protected void onCreateView(final View viewContainer, final ImageMainProto module, @Nullable final Bundle savedState) {
        // Twenty slider steps per unit of gamma, so one step is 0.05.
        int stepsPerUnit = 20;
        //region 初始化 Component
        AIInjectableSeekBar gammaControler = new AIInjectableSeekBar(
            viewContainer, module.getActivity().getResources()
                .getString(R.string.gamma_correction_control)
        );
        // Progress 0..96 spans gamma 0.2 up to 0.2 + 96 / 20 = 5.0.
        gammaControler.setMax(96);
        gammaControler.setConverter(i -> 0.2f + i / stepsPerUnit);
        gammaControler.setInitializer(v -> {
            // Inverse of the listener's mapping, truncated by the int cast: gamma 1.0 gives (1.0 -
            // 0.2) * 20 = 16.
            v.setProgress((int) ((texture.getGamma() - 0.2f) * stepsPerUnit));
        });
        gammaControler.setListener(new AISeekBarListener().setProgressListener(
            (v, i, b) -> {
                // There is no byHand check, so programmatic progress changes also write the gamma;
                // progress 16 gives 0.2 + 16 / 20f = 1.0.
                texture.setGamma(0.2f + i / (float) stepsPerUnit);
                module.getRenderView().requestRender();
            }
        ));
        //endregion
        
        module.setTopBarAction(
            resetAction -> resetAction.setVisible(true).setEnabled(true).setTitle(R.string.top_bar_button_reset_control),
            () -> {
                // The texture is set directly before the slider is moved back to the matching
                // position.
                texture.setGamma(originalValue);
                gammaControler.setProgress((int) ((originalValue - 0.2f) * stepsPerUnit));
            }
        );
        //region 注入生命周期
        AIViewInjector.injectAll(
            module.getActivity(),
            gammaControler
        );
        //endregion
    }
}
