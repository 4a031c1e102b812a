/*
 * Builds the pixelation panel: three seek bars for texel size, pixel level and dither level, plus
 * a top-bar enable/disable action, all writing straight into the filters of the two pipelines and
 * then redrawing. The constructor snapshots the pixelate filter's texel size and pixel level and
 * the dither filter's level, and turning pixelation off restores those values and moves the bars
 * back to match. The on/off state lives in a one-element array that the toggle lambda flips, and
 * every bar is enabled only while pixelation is on.
 */
package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.controls;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;

import com.tormelin.auto.background.cut.lovefrmphotoeditor.R;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.camera.ImageDitherTexture;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.camera.ImagePixelatedTexture;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.listner.AIFunction;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.listner.AIListner;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.listner.ImageMainProto;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.listner.ImageSubProgram;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities.AIInjectableSeekBar;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities.AISeekBarListener;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities.AIViewInjector;

public class ImagePixelateControl extends ImageAutoSubControl<ImageMainProto>
{
	private final ControlFilterPipeLiner<ImagePixelatedTexture>pixelatePipe;
	private final ControlFilterPipeLiner<ImageDitherTexture>ditherPipe;
	/**
	 * Texel size captured at construction; both texel-bar conversions measure against it, so bar
	 * progress is relative to this starting size rather than to the filter's current size.
	 */
	private final float originalTexelSize;
	private final ImageSubProgram.ProxyRenderData renderData;
	private final float pixelLevel;
	private final int ditherLevel;
	
	public ImagePixelateControl(ImageSubProgram.ProxyRenderData renderData,ControlFilterPipeLiner<ImagePixelatedTexture>pixelatePipe,
		ControlFilterPipeLiner<ImageDitherTexture>ditherPipe){

		super(R.drawable.icon_blur_on,R.string.pixelization_control);
		this.renderData=renderData;
		this.pixelatePipe=pixelatePipe;
		this.ditherPipe=ditherPipe;
		this.originalTexelSize=pixelatePipe.getFilter().getTexelSize();
		this.pixelLevel=pixelatePipe.getFilter().getPixelLevel();
		this.ditherLevel=ditherPipe.getFilter().getDitherLevel();
	}
	
	
	@Override protected void onCreateView(View view,ImageMainProto proto,@Nullable Bundle savedInstanceState){
		final AIFunction<String,Integer>getString=i->proto.getActivity().getResources().getString(i);
		// Maps bar progress 0..100 to a texel size shrinking from the original; e.g. original 8
		// and progress 50 gives 8*(1-0.5)=4.
		final AIFunction<Float,Float>toTexel=v->originalTexelSize*(1f-(v/100f));
		
		// Inverse of toTexel, truncated to int: original 8 and texel 4 gives (100/8)*(8-4)=50.
		final AIFunction<Integer,Float>toProgress=v->(int)((100f/originalTexelSize)*(originalTexelSize-v));
		// Marks the shared render data dirty before requesting a frame so the next render rebuilds
		// its output instead of reusing the cached result.
		final Runnable redrawCall=()->{
			renderData.markDirty();
			proto.getRenderView().requestRender();
		};
		
		final AIInjectableSeekBar texelSeekBar=new AIInjectableSeekBar(view,R.layout.view_small_control,
		                                                               getString.apply(R.string.controltexel_size));
		final AIInjectableSeekBar pixelSeekBar=new AIInjectableSeekBar(view,R.layout.view_small_control,
		                                                               getString.apply(R.string.controlpixelation_leveL))
			.setMax(20);

		final AIInjectableSeekBar ditherSeekBar=new AIInjectableSeekBar(view,R.layout.view_small_control,
		                                                                getString.apply(R.string.enhance_scale_0_3));
		
		final String disable=getString.apply(R.string.disable);
		final String enable=getString.apply(R.string.enable);
		// Held in an array so the toggle lambda can change it; it starts from the pipe's state and
		// from then on decides what the toggle does.
		final boolean[]pixelateEnabled={pixelatePipe.isEnabled()};
		// The title is chosen from the pipe's state when the button is set up; later titles are
		// set inside the action itself.
		final AIListner<MenuItem>itemConsumer=item->item.setEnabled(true).setVisible(true).setTitle(!pixelatePipe.isEnabled()?enable:disable);
		final Runnable[]actions={
			()->{
				// The branch tests the state before the flip: turning on re-enables dithering,
				// while turning off restores the snapshot values, disables dithering and resets
				// the bars so they show the restored filter.
				if(!pixelateEnabled[0]){
					proto.setTopBarAction(e->e.setTitle(disable));
					ditherPipe.setEnabled(true);
				}
				else{
					proto.setTopBarAction(e->e.setTitle(enable));
					pixelatePipe.getFilter().setPixelLevel(pixelLevel).setTexelSize(originalTexelSize);
					ditherPipe.getFilter().setDitherLevel(ditherLevel);
					ditherPipe.setEnabled(false);
					pixelSeekBar.setProgress((int)pixelLevel);
					// The dither bar shows level plus one, so progress 0 is kept for dithering
					// off.
					ditherSeekBar.setProgress(ditherLevel+1);
					texelSeekBar.setProgress(0);
				}
				
				// Flipped only after the branch, which needed the old value; pipe and bars then
				// follow the new value.
				pixelateEnabled[0]^=true;
				pixelatePipe.setEnabled(pixelateEnabled[0]);
				pixelSeekBar.setEnabled(pixelateEnabled[0]);
				ditherSeekBar.setEnabled(pixelateEnabled[0]);
				texelSeekBar.setEnabled(pixelateEnabled[0]);
				redrawCall.run();
			}};
		proto.setTopBarAction(itemConsumer,actions);
		
		texelSeekBar.setMax(100).setEnabled(pixelatePipe.isEnabled());
		texelSeekBar.setInitializer(bar->bar.setProgress(toProgress.apply(pixelatePipe.getFilter().getTexelSize())));
		texelSeekBar.setListener(new AISeekBarListener().setProgressListener((v,val,byHand)->{
			if(byHand){

				// Progress is capped at 99 so the texel size never reaches zero: with original 8,
				// progress 100 would give 0 while 99 gives 0.08.
				pixelatePipe.getFilter().setTexelSize(toTexel.apply((float)Math.min(val,99)));
				redrawCall.run();
			} }));
		pixelSeekBar.setEnabled(pixelatePipe.isEnabled());
		pixelSeekBar.setInitializer(bar->{
			bar.setProgress((int)pixelatePipe.getFilter().getPixelLevel());
		});
		pixelSeekBar.setListener(new AISeekBarListener().setProgressListener((v,val,byHand)->{
			if(byHand){
				// Pixel level is kept at least 1 even when the bar, whose maximum is 20, is
				// dragged to 0.
				pixelatePipe.getFilter().setPixelLevel(Math.max(1,val));
				redrawCall.run();
			} }));
		
		ditherSeekBar.setMax(3).setTicks(true).setEnabled(pixelatePipe.isEnabled());
		ditherSeekBar.setInitializer(bar->{
			bar.setProgress(ditherPipe.getFilter().getDitherLevel()+1);
		});
		
		ditherSeekBar.setListener(new AISeekBarListener().setProgressListener((v,val,byHand)->{
			if(byHand){
				// Progress 0..3 becomes level -1..2; progress 0 also switches the dither pipe off,
				// leaving level -1 in the filter.
				ditherPipe.getFilter().setDitherLevel(val-1);
				ditherPipe.setEnabled(val!=0);
				redrawCall.run();
			}
		}));
		
		
	AIViewInjector.injectAll(proto.getActivity(),ditherSeekBar,pixelSeekBar,texelSeekBar);}
}
