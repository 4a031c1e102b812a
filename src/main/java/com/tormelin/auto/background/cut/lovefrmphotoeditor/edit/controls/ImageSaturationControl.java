/*
 * Shows a single saturation slider whose progress is converted to the texture's saturation by the
 * bar's own conversions; each change is written to the texture and a render is requested. The
 * top-bar reset button moves the bar to the progress that corresponds to saturation 0.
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

public class ImageSaturationControl extends ImageAutoSubControl<ImageMainProto>
{
	private final ImageEdTexture edTexture;
	
	public ImageSaturationControl(ImageEdTexture edTexture){super(R.drawable.icon_vintage_contol,R.string.saturation_control);
		this.edTexture=edTexture;
	}
	
	
	@Override protected void onCreateView(View view,
	                              ImageMainProto proto,
	                              @Nullable Bundle savedInstanceState){
		final AIInjectableSeekBar seekBar=new AIInjectableSeekBar(view,proto.getActivity().getResources().getString(
			R.string.saturation_control));
		seekBar.setOffset(0,50);
		
		seekBar.setInitializer(bar->{
			// The initial position is derived from the texture's current saturation, so reopening
			// the panel shows the value already applied.
			bar.setProgress(seekBar.toProgress(edTexture.getSaturation()));
		});
		
		
		seekBar.setListener(new AISeekBarListener().setProgressListener((bar,progress,fromUser)->{
			
			// There is no fromUser check here, unlike the other controls, so progress changes made
			// from code, such as the reset below, are also written to the texture.
			edTexture.setSaturation(seekBar.toValue(progress));
			proto.getRenderView().requestRender();
			
		}));
		
		proto.setTopBarAction(item->item.setEnabled(true).setVisible(true).setTitle(R.string.top_bar_button_reset_control),
			()->seekBar.setProgress(seekBar.toProgress(0.f)));
		AIViewInjector.injectAll(proto.getActivity(),seekBar);
	}
}
