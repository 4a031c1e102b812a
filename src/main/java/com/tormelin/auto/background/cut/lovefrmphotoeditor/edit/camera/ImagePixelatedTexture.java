/*
 * Pixelates by sampling one colour per square cell, with the cell width derived from texelSize and
 * pixelLevel in applyUniforms.
 */
package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.camera;

import android.opengl.GLES20;

/**
 * Fills square cells with the colour at their centre. A cell spans texelSize * pixelLevel / 20
 * of the image, so the defaults give 20 cells across.
 */
public class ImagePixelatedTexture extends Texture {
    /**
     * Each coordinate snaps to its cell's centre: with cell 0.05, 0.123 gives floor(2.46) = 2,
     * then 2.5 × 0.05 = 0.125. The 0.001 floor keeps a zero cell from dividing by zero.
     */
    private static final String FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "uniform sampler2D u_Texture;\n"
            + "uniform float u_Cell;\n"
            + "varying vec2 v_TexCoord;\n"
            + "void main() {\n"
            + "    vec2 cell = vec2(max(u_Cell, 0.001));\n"
            + "    gl_FragColor = texture2D(u_Texture, (floor(v_TexCoord / cell) + 0.5) * cell);\n"
            + "}\n";
    private float texelSize = 0.1f;
    private float pixelLevel = 10.0f;

    @Override
    protected String getFragmentShader() {
        return FRAGMENT_SHADER;
    }

    @Override
    protected void applyUniforms() {
        // The defaults give 0.1 × 10 / 20 = 0.05 of the texture, so 20 cells across.
        GLES20.glUniform1f(uniform("u_Cell"), this.texelSize * this.pixelLevel / 20.0f);
    }

    public float getTexelSize() {
        return this.texelSize;
    }

    /**
     * Both setters return this, so calls can be chained.
     */
    public ImagePixelatedTexture setTexelSize(float texelSize) {
        this.texelSize = texelSize;
        return this;
    }

    public float getPixelLevel() {
        return this.pixelLevel;
    }

    public ImagePixelatedTexture setPixelLevel(float pixelLevel) {
        this.pixelLevel = pixelLevel;
        return this;
    }
}
