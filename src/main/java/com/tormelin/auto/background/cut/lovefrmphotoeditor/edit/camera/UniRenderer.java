/*
 * Drives the GLSurfaceView: each frame it uploads the newest picture if one has arrived, has
 * ControlProgramPipeLine draw through a 2D camera sized to the surface, and, when asked, reads
 * that frame back for saving. onRequest may run on any thread, so it only stores the picture or a
 * save flag in volatile fields and calls requestRender; the GL work happens later in onDrawFrame.
 * onSurfaceChanged must run before the first draw, since it sets width and height and builds the
 * pipeline.
 */
package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.camera;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.controls.ControlProgramPipeLine;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.listner.AIRequestListener;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.listner.AISubProgram;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities.AIRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renders the pipeline. Request 233938111 brings the picture, uploaded on the GL thread when it
 * is a new one; request 24823153 reads the next frame back and hands it to saveAndShare.
 */
public class UniRenderer implements GLSurfaceView.Renderer, AIRequestListener {
    private final ControlProgramPipeLine.AppProgramProtocol proto;
    private final ControlProgramPipeLine pipeLine;
    private final Camera2D camera2D = new Camera2D();
    private final Texture image = new Texture();
    /**
     * Set by onRequest and read in onDrawFrame on the GL thread; volatile so the GL thread sees
     * the newest reference.
     */
    private volatile Bitmap pendingBitmap;
    private volatile boolean saveRequested;
    /**
     * Touched only on the GL thread; kept so the texture is uploaded once per bitmap object, not
     * on every frame.
     */
    private Bitmap uploadedBitmap;
    /**
     * False until the first onSurfaceChanged, which then builds the pipeline instead of resizing
     * it.
     */
    private boolean created;
    private int width;
    private int height;

    public UniRenderer(ControlProgramPipeLine.AppProgramProtocol proto, ControlProgramPipeLine pipeLine) {
        this.proto = proto;
        this.pipeLine = pipeLine;
    }

    @Override
    public long getId() {
        // Derived from the class name, so every instance reports the same id.
        return AISubProgram.mCustomMethods.getId(UniRenderer.class);
    }

    @Override
    public void onRequest(AIRequest request) {
        request.runIfCode(233938111, () -> {
            Bitmap bitmap = request.getData();
            // Compared by reference: sending the same bitmap object again neither replaces it nor
            // triggers a render.
            if (bitmap != this.pendingBitmap) {
                this.pendingBitmap = bitmap;
                this.proto.getRenderView().requestRender();
            }
        });
        request.runIfCode(24823153, () -> {
            this.saveRequested = true;
            this.proto.getRenderView().requestRender();
        });
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
    }

    /**
     * The first change builds the pipeline at the surface's size; later ones resize it.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
        GLES20.glViewport(0, 0, width, height);
        this.camera2D.setSize(width, height);
        this.image.setSize(width, height);
        if (!this.created) {
            this.created = true;
            this.pipeLine.onSurfaceCreated(gl, width, height, this.proto);
        } else {
            this.pipeLine.onSurfaceChanged(gl, this.proto, width, height);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        Bitmap bitmap = this.pendingBitmap;
        if (bitmap != null && bitmap != this.uploadedBitmap) {
            this.image.upload(bitmap);
            this.uploadedBitmap = bitmap;
            this.pipeLine.setRenderable(this.image);
        }
        this.pipeLine.render(gl, this.proto, this.camera2D, this.width, this.height);
        // Checked after render so the captured pixels are this frame's finished output.
        if (this.saveRequested) {
            // Cleared first, so one request yields exactly one capture.
            this.saveRequested = false;
            // Four bytes per RGBA pixel: a 1080x1920 surface needs 8,294,400 bytes.
            ByteBuffer pixels = ByteBuffer.allocateDirect(this.width * this.height * 4).order(ByteOrder.nativeOrder());
            GLES20.glReadPixels(0, 0, this.width, this.height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
            Bitmap frame = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
            frame.copyPixelsFromBuffer(pixels);
            // glReadPixels returns the bottom row first, while a Bitmap starts from the top, which
            // is why the rows are flipped.
            this.proto.saveAndShare(Texture.flipVertically(frame));
        }
    }
}
