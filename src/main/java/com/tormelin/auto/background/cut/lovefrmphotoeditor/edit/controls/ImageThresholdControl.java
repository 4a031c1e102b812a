/*
 * Builds the threshold panel: a slider for the threshold value and a transparency switch, both
 * acting on the shared texture, plus a top-bar action that turns thresholding on or off. The
 * slider and the switch start enabled only when thresholding is on, and the toggle changes the
 * texture flag, the enabled state of both views and the button title together. The switch and the
 * toggle action are set up inside the toggle injector because the switch exists only in that
 * layout.
 */
package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.controls;

import android.os.Bundle;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tormelin.auto.background.cut.lovefrmphotoeditor.R;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.camera.ImageEdTexture;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.listner.ImageMainProto;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities.AIInjectableSeekBar;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities.AISeekBarListener;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities.AIViewInjector;

public class ImageThresholdControl extends ImageAutoSubControl<ImageMainProto>
{
	private final ImageEdTexture edTexture;
	
	public ImageThresholdControl(ImageEdTexture edTexture){
		super(R.drawable.icon_compare_control,R.string.threshold_control);
		this.edTexture=edTexture;
	}
	
	@Override protected void onCreateView(View view,
	                                            ImageMainProto proto,
	                                            @Nullable Bundle savedInstanceState){
		final AIInjectableSeekBar thresholdSeekBar=new AIInjectableSeekBar(view,proto.getActivity().getResources()
			.getString(R.string.threshold_control));
		
		thresholdSeekBar.setInitializer(progressBar->{
			progressBar.setProgress(thresholdSeekBar.toProgress(edTexture.getThreshold()));
			// Besides its position, the slider's enabled state follows the texture's threshold
			// flag each time it is initialized.
			progressBar.setEnabled(edTexture.isThresholdEnabled());
		});
		
		thresholdSeekBar.setListener(new AISeekBarListener().setProgressListener((seekBar,progress,fromUser)->{
			// Only user drags write the threshold, so setting the position from code does not
			// write a converted value back.
			if(fromUser){
				edTexture.setThreshold(thresholdSeekBar.toValue(progress));
			}
			// A render is requested only while thresholding is on; changes made while it is off
			// show up when the toggle requests a render.
			if(edTexture.isThresholdEnabled())
			{ proto.getRenderView().requestRender();}
		}));
		
		final AIViewInjector<ImageMainProto> transparencyToggle=new AIViewInjector<ImageMainProto>(view,R.layout.layout_toggle){

			@Override protected void onInject(ImageMainProto member,View view){
				TextView toggleTextView=view.findViewById(R.id.tv_toggle);
				toggleTextView.setText(R.string.transparency);
				Switch thresholdEnable=view.findViewById(R.id.btn_toggle);
				thresholdEnable.setChecked(edTexture.isTransparent());
				thresholdEnable.setEnabled(edTexture.isThresholdEnabled());
				
				thresholdEnable.setOnCheckedChangeListener((buttonView,isChecked)->{
					edTexture.setTransparent(isChecked);
					member.getRenderView().requestRender();
				});
				String disabled=member.getActivity().getResources().getString(R.string.disable);
				String enabled=member.getActivity().getResources().getString(R.string.enable);
				// The title names the action that a tap would perform: "enable" while thresholding
				// is off, "disable" while it is on.
				member.setTopBarAction(item->item.setVisible(true).setEnabled(true)
					.setTitle(!edTexture.isThresholdEnabled()?enabled:disabled)
					,()->{
						// Tests the flag before changing it, then sets the title to the opposite
						// action and matches both views to the new state.
						if(edTexture.isThresholdEnabled()){
							member.setTopBarAction(e->e.setTitle(enabled));
							edTexture.setThresholdEnabled(false);
							thresholdSeekBar.setEnabled(false);
							thresholdEnable.setEnabled(false);
						}
						else{
							member.setTopBarAction(e->e.setTitle(disabled));
							edTexture.setThresholdEnabled(true);
							thresholdSeekBar.setEnabled(true);
							thresholdEnable.setEnabled(true);
						}
						member.getRenderView().requestRender();
					});
			}};
		AIViewInjector.injectAll(proto.getActivity(),thresholdSeekBar,transparencyToggle);}
}
