/*
 * Owns the image program, four filter stages and the final colour-adjustment texture, and routes
 * requests to the image program. onSurfaceCreated must run first: it builds erosion, dilation,
 * pixelate and dither stages in that order and injects the controls that edit them. render draws
 * the image program and then, only when stageData reports dirty, feeds its default renderable
 * through each enabled stage in list order and hands the result to ImageEdTexture, which is drawn
 * every frame with premultiplied blending. Stage controls receive stageData, so they can mark it
 * dirty.
 */
package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.controls;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import androidx.annotation.Nullable;

import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.camera.Camera2D;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.camera.ImageDitherTexture;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.camera.ImageEdTexture;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.camera.ImageMinMaxTexture;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.camera.ImagePixelatedTexture;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.camera.Texture;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.listner.AIRenderable;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.listner.AIRequester;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.listner.ImageMainProto;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.listner.ImageSubProgram;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities.AIRequest;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities.AIViewInjector;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities.GLESUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Holds the editor's programs and filter stages and passes requests between them. Each frame
 * ImageProgram draws into its frame buffer, the enabled stages redraw when marked dirty, and the
 * last result goes through ImageEdTexture to the screen.
 */
public class ControlProgramPipeLine implements AIRequester {
    private final ImageProgram imageProgram = new ImageProgram();
    private final ImageEdTexture edTexture = new ImageEdTexture();
    /**
     * Dirty flag for the stage chain; render reruns the stages only on frames where consumeDirty
     * returns true.
     */
    private final ImageSubProgram.ProxyRenderData<Texture> stageData = new ImageSubProgram.ProxyRenderData<>();
    /**
     * Run in list order, each taking the previous stage's output; onSurfaceCreated appends to it,
     * so that must run only once.
     */
    private final List<ControlFilterPipeLiner<?>> stages = new ArrayList<>();

    public ControlProgramPipeLine() {
        // Lets the image program send its own requests back through send.
        this.imageProgram.setRequester(this);
    }

    /**
     * Goes to each program the request does not exclude. 837566, a program's picture has
     * changed, also marks the stages for a redraw.
     */
    @Override
    public AIRequester send(AIRequest request) {
        // Set when any excluded id matches the image program: excluded ids {5, its id} skip it,
        // while an empty list delivers.
        boolean excluded = false;
        for (long id : request.destination.getExcluded()) {
            excluded |= id == this.imageProgram.getProgramId();
        }
        if (!excluded) {
            this.imageProgram.onRequest(request);
        }
        // Runs whether or not the image program was excluded.
        request.runIfCode(837566, this.stageData::markDirty);
        return this;
    }

    public void setRenderable(AIRenderable image) {
        this.imageProgram.setRenderable(image);
    }

    public void onSurfaceCreated(@Nullable GL10 gl, int width, int height, AppProgramProtocol proto) {
        this.imageProgram.onSurfaceCreated(gl, width, height, proto);
        this.edTexture.setSize(width, height);
        ControlFilterPipeLiner<ImageMinMaxTexture> erosion = new ControlFilterPipeLiner<>(new ImageMinMaxTexture(0), width, height);
        ControlFilterPipeLiner<ImageMinMaxTexture> dilation = new ControlFilterPipeLiner<>(new ImageMinMaxTexture(1), width, height);
        ControlFilterPipeLiner<ImagePixelatedTexture> pixelate = new ControlFilterPipeLiner<>(new ImagePixelatedTexture(), width, height);
        ControlFilterPipeLiner<ImageDitherTexture> dither = new ControlFilterPipeLiner<>(new ImageDitherTexture(), width, height);
        // This order is the order in which render runs the stages.
        Collections.addAll(this.stages, erosion, dilation, pixelate, dither);
        // Marked dirty so the first frame runs the chain and gives edTexture a source.
        this.stageData.markDirty();
        AIViewInjector.injectAll(proto.getActivity(),
                new ImageGammaCorrControl(this.edTexture),
                new ImageHueControl(this.edTexture),
                new ImageLightnessControl(this.edTexture),
                new ImageSaturationControl(this.edTexture),
                new ImageMaxColorControl(this.edTexture),
                new ImageMinColorControl(this.edTexture),
                new ImageThresholdControl(this.edTexture),
                new ImageMinMaxControl(this.stageData, erosion),
                new ImageMinMaxControl(this.stageData, dilation),
                new ImagePixelateControl(this.stageData, pixelate, dither));
    }

    public void onSurfaceChanged(@Nullable GL10 gl, AppProgramProtocol proto, int width, int height) {
        this.imageProgram.onSurfaceChanged(gl, proto, width, height);
        this.edTexture.setSize(width, height);
        // Forces the chain to rerun on the next frame after the size change.
        this.stageData.markDirty();
    }

    public void render(@Nullable GL10 gl, AppProgramProtocol proto, Camera2D camera2D, int width, int height) {
        // Cleared every frame so nothing from the last frame shows where the image is transparent.
        GLESUtils.clearToBlack();
        this.imageProgram.render(gl, proto, camera2D, width, height);
        if (this.stageData.consumeDirty()) {
            // Starts from the image program's own output; the cast relies on its default
            // renderable being a Texture.
            Texture result = (Texture) this.imageProgram.getDefaultRenderable();
            for (ControlFilterPipeLiner<?> stage : this.stages) {
                if (stage.isEnabled()) {
                    // A disabled stage is passed over and the previous texture flows on; with none
                    // enabled, edTexture gets the image program's output directly.
                    result = stage.draw(result, camera2D);
                }
            }
            // Updated only on dirty frames; other frames redraw edTexture from its last source.
            this.edTexture.setSource(result);
        }
        // Premultiplied colour, as Android bitmaps are uploaded.
        GLESUtils.withBlending(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA, () -> this.edTexture.draw(camera2D));
    }

    public interface AppProgramProtocol extends ImageMainProto {
        void saveAndShare(Bitmap bitmap);
    }
}
