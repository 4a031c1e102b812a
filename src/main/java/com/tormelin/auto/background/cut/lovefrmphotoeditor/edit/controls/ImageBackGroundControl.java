/*
 * Edits a shared GLESUtils.Color in place instead of replacing it, so whatever else holds the same
 * object sees each change on the next render. The view starts from the colour's current state: the
 * switch is on and the button shows the colour unless it equals TRANSPARENT. Turning the switch
 * off resets the colour to TRANSPARENT; turning it on changes nothing until a colour is picked.
 */
package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.controls;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.tormelin.auto.background.cut.lovefrmphotoeditor.R;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.listner.ImageMainProto;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities.AIInjectableColorButtons;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities.AIViewInjector;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities.GLESUtils;

/**
 * The colour shown behind transparent parts of the image: the switch turns it on, the colour
 * button picks it, and switching off makes it transparent again.
 */
public class ImageBackGroundControl extends ImageAutoSubControl<ImageMainProto> {

    private final GLESUtils.Color backgroundColor;

    public ImageBackGroundControl(GLESUtils.Color backgroundColor) {
        super(
            R.id.filterToggleContainer,
            R.drawable.icon_background_control,
            R.string.background_color_control
        );
        this.backgroundColor = backgroundColor;
    }

    @Override
    protected void onCreateView(final View viewContainer, final ImageMainProto module, @Nullable final Bundle savedState) {
        // Transparent counts as off, so a picked colour equal to TRANSPARENT would also reopen
        // with the switch off.
        boolean chosen = !backgroundColor.equals(GLESUtils.Color.TRANSPARENT);
        AIInjectableColorButtons colorButtons = new AIInjectableColorButtons(
            viewContainer,
            module.getActivity().getResources().getString(R.string.background_color_control)
        );
        colorButtons.setSwitchChecked(chosen);
        if (chosen) {
            colorButtons.setButtonColor(backgroundColor.toArgb());
        }
        colorButtons.setCheckedChangeListener((button, isChecked) -> {
            if (!isChecked) {
                backgroundColor.copyFrom(GLESUtils.Color.TRANSPARENT);
                module.getRenderView().requestRender();
            }
        });
        // The picked colour is written to the shared object and shown on the button before the
        // render request, so the next frame uses it.
        colorButtons.setClickListener(v -> AIInjectableColorButtons.showColorPicker(module.getActivity(), color -> {
            backgroundColor.setFromArgb(color);
            colorButtons.setButtonColor(color);
            module.getRenderView().requestRender();
        }));
        AIViewInjector.injectAll(module.getActivity(), colorButtons);
    }
}
