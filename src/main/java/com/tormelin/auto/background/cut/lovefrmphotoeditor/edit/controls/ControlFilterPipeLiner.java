/*
 * Wraps one filter texture and a frame buffer of the same size: draw sets the input as the
 * filter's source, clears the buffer to black, renders into it and returns the buffer's texture
 * for the next stage. Stages start disabled; the pipeline checks isEnabled before calling draw.
 */
package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.controls;

import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.camera.AIFBOCreator;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.camera.Camera2D;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.camera.FrameBuffer;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.camera.Texture;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities.GLESUtils;

/**
 * One filter stage of the pipeline: draws its input through the filter into its own frame
 * buffer. A disabled stage is skipped. Made on the GL thread.
 */
public class ControlFilterPipeLiner<T extends Texture> {
    private final T filter;
    private final FrameBuffer frameBuffer;
    private boolean enabled;

    public ControlFilterPipeLiner(T filter, int width, int height) {
        this.filter = filter;
        this.filter.setSize(width, height);
        // No method resizes this buffer, so it keeps the size given here.
        this.frameBuffer = AIFBOCreator.create(width, height, false);
    }

    public Texture draw(Texture input, Camera2D camera2D) {
        this.filter.setSource(input);
        this.frameBuffer.bind(() -> {
            // Cleared so pixels the filter leaves undrawn or transparent do not keep the previous
            // frame's content.
            GLESUtils.clearToBlack();
            this.filter.draw(camera2D);
        });
        return this.frameBuffer.getTexture();
    }

    public T getFilter() {
        return this.filter;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
