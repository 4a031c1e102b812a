package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.camera;

import android.opengl.GLES20;

import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.listner.AIListner;

/**
 * Applies a 3x3 kernel, mixed with the source by strength, and adds noise. While inactive the
 * kernel is skipped and only the noise is added. Drawn under a mask, the result is scaled by the
 * mask's red channel. The noise needs high precision where the GPU has it.
 */
public class ImageConvolveTexture extends Texture {
    private static final String FRAGMENT_SHADER = ""
            + "#ifdef GL_FRAGMENT_PRECISION_HIGH\n"
            + "precision highp float;\n"
            + "#else\n"
            + "precision mediump float;\n"
            + "#endif\n"
            + "uniform sampler2D u_Texture;\n"
            + "uniform sampler2D u_Mask;\n"
            + "uniform int u_UseMask;\n"
            + "uniform vec2 u_Texel;\n"
            + "uniform float u_Kernel[9];\n"
            + "uniform float u_Strength;\n"
            + "uniform float u_Noise;\n"
            + "varying vec2 v_TexCoord;\n"
            + "void main() {\n"
            + "    vec4 color = texture2D(u_Texture, v_TexCoord);\n"
            + "    vec3 sum = vec3(0.0);\n"
            + "    for (int i = 0; i < 9; i++) {\n"
            + "        vec2 offset = vec2(float(i - (i / 3) * 3) - 1.0, float(i / 3) - 1.0) * u_Texel;\n"
            + "        sum += texture2D(u_Texture, v_TexCoord + offset).rgb * u_Kernel[i];\n"
            + "    }\n"
            + "    float noise = fract(sin(dot(v_TexCoord, vec2(12.9898, 78.233))) * 43758.5453) - 0.5;\n"
            + "    vec3 rgb = clamp(mix(color.rgb, sum, u_Strength) + noise * u_Noise, 0.0, 1.0);\n"
            + "    if (u_UseMask == 1) rgb *= texture2D(u_Mask, v_TexCoord).r;\n"
            + "    gl_FragColor = vec4(rgb, color.a);\n"
            + "}\n";
    private float[] kernel = FilterMatrices.getDefaultKernel();
    private float strength;
    private float noiseLevel;
    private boolean active = true;

    /**
     * Binds the texture to unit 0 for the block.
     */
    public static void useTexture(Texture texture, Runnable block) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getTextureId());
        block.run();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Hands this texture to beforeDraw (to clear the target, say), then draws it.
     */
    public void drawPass(Camera2D camera2D, AIListner<ImageConvolveTexture> beforeDraw) {
        beforeDraw.accept(this);
        draw(camera2D);
    }

    @Override
    protected String getFragmentShader() {
        return FRAGMENT_SHADER;
    }

    @Override
    protected void applyUniforms() {
        GLES20.glUniform1fv(uniform("u_Kernel"), 9, this.kernel, 0);
        GLES20.glUniform1f(uniform("u_Strength"), this.active ? this.strength : 0.0f);
        GLES20.glUniform1f(uniform("u_Noise"), this.noiseLevel);
    }

    public void setKernel(float[] kernel) {
        this.kernel = kernel;
    }

    public float getStrength() {
        return this.strength;
    }

    public void setStrength(float strength) {
        this.strength = strength;
    }

    public float getNoiseLevel() {
        return this.noiseLevel;
    }

    public void setNoiseLevel(float noiseLevel) {
        this.noiseLevel = noiseLevel;
    }

    public boolean isActive() {
        return this.active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
