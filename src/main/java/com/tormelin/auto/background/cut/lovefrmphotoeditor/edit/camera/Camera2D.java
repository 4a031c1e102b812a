package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.camera;

import android.opengl.Matrix;

/**
 * View matrix for the 2D scene. Translations are given in pixels of the surface and turned into
 * clip space units, so setSize must follow every surface change.
 */
public class Camera2D {
    private float[] matrix = new float[16];
    private int width = 1;
    private int height = 1;

    public Camera2D() {
        Matrix.setIdentityM(this.matrix, 0);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Runs the block and then restores the matrix it started with.
     */
    public void save(Runnable block) {
        float[] saved = this.matrix.clone();
        block.run();
        this.matrix = saved;
    }

    public void translate(float x, float y) {
        Matrix.translateM(this.matrix, 0, 2.0f * x / this.width, 2.0f * y / this.height, 0.0f);
    }

    public float[] getMatrix() {
        return this.matrix;
    }
}
