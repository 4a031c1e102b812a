/*
 * Builds the hue slider for an image texture. The seek bar's own toProgress/toValue pair converts
 * between hue and progress. Each progress change writes the converted hue into the texture and
 * requests a redraw. The reset action moves the slider to the position for hue 0.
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

public class ImageHueControl extends ImageAutoSubControl<ImageMainProto> {
    
    private final ImageEdTexture texture;
    
    public ImageHueControl(ImageEdTexture texture) {
        super(
            R.drawable.icon_hightlight_control,
            R.string.hue_control
        );
        this.texture = texture;
    }
    
    @Override
    protected void onCreateView(final View viewContainer, final ImageMainProto module, @Nullable final Bundle savedState) {
        //region 初始化 Component
        AIInjectableSeekBar hueControl = new AIInjectableSeekBar(
            viewContainer,
            module.getActivity().getResources()
            .getString(R.string.hue_control)
        );
        // Progress runs 0..180, and the offset set next is part of the seek bar's configuration;
        // every hue/progress conversion below goes through toProgress and toValue rather than raw
        // arithmetic.
        hueControl.setMax(180);
        hueControl.setOffset(0, 90);
                //按照原始值设置初始进度值
        hueControl.setInitializer(v -> v.setProgress(
                hueControl.toProgress(
                    texture.getHue()
                )
            ));
                //设置拖动进度回调
        hueControl.setListener(new AISeekBarListener().setProgressListener((v, progress, byHand) ->
            {
                // This listener has no byHand check and is the only place the hue is written, so
                // the reset below changes the texture only through it.
                texture.setHue(hueControl.toValue(progress));
                module.getRenderView().requestRender();
            }));
        //endregion
        
        module.setTopBarAction(
            resetAction -> resetAction.setEnabled(true).setVisible(true).setTitle(R.string.top_bar_button_reset_control),
            () -> {
                // Moves the slider to the progress for hue 0; nothing else is touched here.
                hueControl.setProgress(hueControl.toProgress(0));
            }
        );
        
        //region 注入生命周期
        AIViewInjector.injectAll(module.getActivity(), hueControl);
        //endregion
    }
}
