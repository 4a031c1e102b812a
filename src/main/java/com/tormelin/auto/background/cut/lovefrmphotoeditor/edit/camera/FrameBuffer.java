package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.camera;

import android.opengl.GLES20;

/**
 * An off-screen target whose colour is kept in a texture. Made by AIFBOCreator on the GL thread.
 */
public class FrameBuffer {
    private final int frameBufferId;
    private final Texture texture;

    FrameBuffer(int frameBufferId, Texture texture) {
        this.frameBufferId = frameBufferId;
        this.texture = texture;
    }

    /**
     * Draws the block into this buffer, then returns to the screen.
     */
    public void bind(Runnable block) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.frameBufferId);
        block.run();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public Texture getTexture() {
        return this.texture;
    }
}
