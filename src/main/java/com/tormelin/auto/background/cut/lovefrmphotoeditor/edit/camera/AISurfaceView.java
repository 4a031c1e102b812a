/*
 * A GLES 2 surface that acts as its own renderer and draws only on request. It forwards each
 * surface callback to the renderer given to setRenderer and runs the current draw action before
 * every frame. An optional DimensionProcessor replaces normal measuring, for example to keep the
 * view square.
 */
package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.camera;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.View;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GLES 2 surface that draws only when asked. It registers itself as the renderer and passes each
 * callback on to the renderer it is given; every frame first runs the draw action.
 */
public class AISurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer {
    /**
     * Assigned in setRenderer before the GL thread starts, so it is set by the time any callback
     * arrives.
     */
    private Renderer renderer;
    /**
     * Starts as a no-op, so onDrawFrame needs no null check.
     */
    private DrawAction drawAction = gl10 -> { };
    private DimensionProcessor dimensionProcessor;

    public AISurfaceView(Context context) {
        this(context, null);
    }

    public AISurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // GLSurfaceView needs the client version set before setRenderer is called, which is why it
        // is done in the constructor.
        setEGLContextClientVersion(2);
    }

    @Override
    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
        super.setRenderer(this);
        // GLSurfaceView allows setRenderMode only after setRenderer. From then on frames are drawn
        // only on requestRender or surface changes.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void setDrawAction(DrawAction drawAction) {
        this.drawAction = drawAction;
    }

    public void setDimensionProcessor(DimensionProcessor dimensionProcessor) {
        this.dimensionProcessor = dimensionProcessor;
        // requestLayout makes onMeasure run again with the new processor.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.dimensionProcessor == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Only the sizes offered are used; the measure modes are ignored.
        int[] size = this.dimensionProcessor.measure(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(size[0], size[1]);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        this.renderer.onSurfaceCreated(gl, config);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.renderer.onSurfaceChanged(gl, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // The draw action runs first, so it can change state the renderer then draws with.
        this.drawAction.onDraw(gl);
        this.renderer.onDrawFrame(gl);
    }

    public interface DrawAction {
        void onDraw(GL10 gl10);
    }

    public interface DimensionProcessor {
        /**
         * Gives {width, height} for the space offered.
         */
        int[] measure(int width, int height);
    }

    public enum DimensionProcessors implements DimensionProcessor {
        /**
         * The largest square that fits, as the frame screen saves square pictures.
         */
        FIT {
            @Override
            public int[] measure(int width, int height) {
                // Offered 1080 by 1500, this gives 1080 by 1080.
                int size = Math.min(width, height);
                return new int[]{size, size};
            }
        }
    }
}
