/*
 * Builds an off-screen GL target in this order: a new texture with empty storage, a framebuffer
 * using it as colour attachment 0, and an optional depth renderbuffer. It then checks the
 * framebuffer is complete and returns it wrapped in a FrameBuffer.
 */
package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.camera;

import android.opengl.GLES20;

public class AIFBOCreator {

    /**
     * Creates a frame buffer with an empty RGBA texture of the given size, and a 16 bit depth
     * buffer when depth is true. Must run on the GL thread.
     */
    public static FrameBuffer create(int width, int height, boolean depth) {
        Texture texture = new Texture();
        // Sizes the texture's drawing quad to match the buffer, so its texel step fits the pixel
        // size.
        texture.setSize(width, height);
        // Null pixels allocate storage without filling it; this call also creates the texture id,
        // which getTextureId returns next.
        texture.setPixels(width, height, null);
        int[] ids = new int[1];
        GLES20.glGenFramebuffers(1, ids, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, ids[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture.getTextureId(), 0);
        if (depth) {
            int[] depthIds = new int[1];
            GLES20.glGenRenderbuffers(1, depthIds, 0);
            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, depthIds[0]);
            GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);
            GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, depthIds[0]);
        }
        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        // Unbinding before the status check means the screen framebuffer is bound again even when
        // this throws.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            throw new RuntimeException("Frame buffer incomplete: " + status);
        }
        return new FrameBuffer(ids[0], texture);
    }
}
