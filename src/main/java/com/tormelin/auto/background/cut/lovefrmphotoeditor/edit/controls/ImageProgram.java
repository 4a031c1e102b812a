/*
 * Renders the edited image through a convolution texture into an offscreen framebuffer, optionally
 * masked by a vignette, and draws a background clear layer on top of the frame. setRequester must
 * be called before onSurfaceCreated, which throws otherwise; that method creates the textures,
 * framebuffer, vignette and convolve render data and injects the sharpness, background, vignette
 * and noise controls, which share the convolve data, background color and vignette with this
 * program. Other programs switch the convolve pass and its active and dirty flags through request
 * codes. On the convolve path render refreshes the framebuffer only when the convolve data is
 * dirty or a redraw is pending, and it broadcasts its own state to the other programs each time it
 * does.
 */
package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.controls;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.camera.AIFBOCreator;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.camera.Camera2D;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.camera.FilterMatrices;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.camera.FrameBuffer;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.camera.ImageConvolveTexture;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.camera.Texture;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.camera.Vignette;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.listner.AIRenderable;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.listner.AIRequester;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.listner.AISubProgram;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.listner.ImageMainProto;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.listner.ImageSubProgram;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.listner.ImageSubProtocol;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities.AIRequest;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities.AIViewInjector;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities.GLESUtils;

import javax.microedition.khronos.opengles.GL10;

public class ImageProgram implements
	ImageSubProgram<ImageMainProto>,ImageSubProtocol,ImageVignetteControl.VignetteControlHolder
{
	/**
	 * Starts from the id registered for this class; setProgramId can replace it, and render uses
	 * it to exclude this program from the requests it broadcasts.
	 */
	private long programId=AISubProgram.mCustomMethods.getId(ImageProgram.class);
	private AIRequester requester;
	private FrameBuffer frameBuffer;
	private Texture backTexture;
    /**
     * Shared with the injected controls; when they mark it dirty, the next render redraws the
     * framebuffer.
     */
    private ImageSubProgram.ProxyRenderData<ImageConvolveTexture>convolveData=new ImageSubProgram.ProxyRenderData<>();
	private boolean useConvolve,needsRedraw;
	private Vignette vignette;
	/**
	 * Stores the surface size from onSurfaceCreated; render shifts drawing by current height minus
	 * this height, e.g. created at 1000 and now 800 gives a shift of -200.
	 */
	private final float[]offset={0f,0f};
	private Texture mainTexture;
	private final GLESUtils.Color backgroundColor=new GLESUtils.Color(GLESUtils.Color.TRANSPARENT);
	private AIRenderable backgroundRenderable=new AIRenderable(){

		@Override public void draw(Camera2D camera2D){
			camera2D.save(()->{
				//clears only when a background color has been chosen
				if(!backgroundColor.equals(GLESUtils.Color.TRANSPARENT)){
					GLESUtils.clearToColor(backgroundColor);
				}
			});
		}
	};
	//0 draws the main texture, 1 draws the vignette mask
	private int mode=0;
	
	@Override public long getProgramId(){
		return programId;
	}
	
	@Override public void setProgramId(long programId){
		this.programId=programId;
	}
	
	@Override public void setRenderable(AIRenderable aiRenderable){
		// Only textures become the convolve source; anything else, or null, is ignored. Marking
		// dirty makes the next render reprocess the new source.
		if(aiRenderable!=null&&(aiRenderable instanceof Texture)){
			convolveData.getRenderable().setSource((Texture)aiRenderable);
			convolveData.markDirty();
		}
	}
	
	@Override public void setRequester(AIRequester requester){
		this.requester=requester;
		
	}
	
	@Override public void setHolder(ImageSubProgram.AppSubProgramHolder holder){
	
	}
	
	//request codes handled by this program
	@Override public void onRequest(AIRequest request){
		// These are the same codes render broadcasts, so programs that receive them mirror this
		// program's dirty and active state; the last two switch between the convolve path and the
		// direct-copy path in render.
		request.runIfCode(837566,()->convolveData.markDirty());
		request.runIfCode(122115,()->convolveData.getRenderable().setActive(true));
		request.runIfCode(973151,()->convolveData.getRenderable().setActive(false));
		request.runIfCode(95820656,()->useConvolve=true);
	 request.runIfCode(13930679,()->useConvolve=false);}
	
	
	@Override public void onSurfaceCreated(@Nullable GL10 gl10,int width,int height,ImageMainProto proto){
		// render sends requests through the requester, so a missing one is reported here rather
		// than in the middle of a frame.
		if(requester==null) throw new RuntimeException("FeedBackListener(OPallRequester) == NULL!");
		needsRedraw=true;
		useConvolve=true;
		// The vignette starts disabled with zero amount; until it is enabled, render skips both
		// the mask and the main texture.
		this.vignette=new Vignette(width,height).setEnabled(false).setAmount(0f);
		this.mainTexture=new Texture();
		this.mainTexture.setSize(width,height);
		this.backTexture=new Texture();
		this.backTexture.setSize(width,height);
	    this.frameBuffer=AIFBOCreator.create(width,height,false);
		convolveData.setRenderable(new ImageConvolveTexture());
		convolveData.getRenderable().setSize(width,height);
        convolveData.markDirty().getRenderable().setKernel(FilterMatrices.getDefaultKernel());
		convolveData.getRenderable().setStrength(0f);
		convolveData.getRenderable().setSize(width,height);
		AIViewInjector.injectAll(proto.getActivity(),new ImageFilterSharpnessControl(convolveData));
        AIViewInjector.injectAll(proto.getActivity(),new ImageBackGroundControl(backgroundColor));
		AIViewInjector.injectAll(proto.getActivity(),new ImageVignetteControl(vignette,convolveData,this));
		AIViewInjector.injectAll(proto.getActivity(),new ImageNoiseControl(convolveData));
		// Stores the creation size; onSurfaceChanged does not update it, so later height changes
		// show up as the shift in render.
		offset[0]=width;
		offset[1]=height;
	}
	
	@Override public void onSurfaceChanged(@Nullable GL10 gl10,ImageMainProto proto,int width,int height){
		// Resizes the convolve data and marks it dirty so the next frame redraws at the new size.
		convolveData.setSize(width,height).markDirty();
		vignette.resize(width,height);
	}
	
	@Override public void render(@Nullable GL10 gl10,ImageMainProto proto,Camera2D camera2D,int width,int height){
		if(useConvolve){
			// consumeDirty is evaluated first, so the dirty flag is cleared even when a pending
			// redraw alone would have triggered this pass.
			if(convolveData.consumeDirty()||needsRedraw){
				needsRedraw=false;
				if(vignette.isEnabled()){
					vignette.draw(camera2D);
					
					// In mode 0 the main texture samples the convolve output through the vignette
					// mask; mode 1 leaves it alone because the mask itself is drawn instead.
					if(mode==0){
						this.mainTexture.setSource(convolveData.getRenderable());
						this.mainTexture.setMask(vignette.getMask().getTextureId());
					}
				}
				
				camera2D.save(()->{ final float shift=height-(offset[1]);
					camera2D.translate(0f,shift);
					// Broadcasts the active flag and a dirty mark to the other programs, excluding
					// this one, so their state follows this pass.
					requester.send(new AIRequest(convolveData.getRenderable().isActive()?122115:973151).sendTo((e)->e.setExcluded(programId)));
					requester.send(new AIRequest(837566).sendTo((e)->e.setExcluded(programId)));
					frameBuffer.bind(()->{
						// The pass clears the framebuffer to black before drawing, then the
						// vignette layer, if any, is drawn over it.
						convolveData.getRenderable().drawPass(camera2D,r->GLESUtils.clearToBlack());
						if(vignette.isEnabled()){
							if(mode==0){
								mainTexture.draw(camera2D);
							}
							else if(mode==1){
								// Undoes the height shift so the mask is drawn at its own
								// unshifted position.
								camera2D.translate(-0f,-shift);
								vignette.getMask().draw(camera2D);
							}
						}
					});
				});
			}
			
			// The background clear runs on every frame of the convolve path, whether or not the
			// framebuffer was refreshed.
			backgroundRenderable.draw(camera2D);
		}
		else{
			// Set here so switching back to the convolve path redraws at once even when nothing is
			// dirty.
			needsRedraw=true;
			backgroundRenderable.draw(camera2D);
			camera2D.save(()->{
				camera2D.translate(0f,height-(offset[1]));
				// Without the convolve pass, the source is copied into the framebuffer unfiltered
				// and then drawn to the screen.
				backTexture.setSource(convolveData.getRenderable());
				frameBuffer.bind(()->{
					GLESUtils.clearToBlack();
					backTexture.draw(camera2D);
				});
			});
			Texture texture=frameBuffer.getTexture();
			ImageConvolveTexture.useTexture(texture,()->texture.draw(camera2D));
		}
	}
	
	@Nullable
	@Override public AIRenderable getRenderable(){
		return backgroundRenderable;
	}
	
	@NonNull
	@Override public AIRenderable getDefaultRenderable(){
		return frameBuffer.getTexture();
	}
	
	/**
	 * Mode 1 makes render draw the vignette mask itself instead of the masked image;
	 * disableVignetteMode returns to mode 0.
	 */
	@Override public void enableVignetteMode(){
		mode=1;
	}
	
	@Override public void disableVignetteMode(){mode=0;}
}
