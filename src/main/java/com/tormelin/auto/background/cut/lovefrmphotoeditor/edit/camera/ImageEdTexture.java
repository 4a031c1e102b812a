/*
 * A filter texture whose shader runs its colour adjustments in a fixed order. The fields and
 * setters only store values, and applyUniforms sends every one of them on each draw, so a change
 * shows on the next frame drawn.
 */
package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.camera;

import android.opengl.GLES20;

import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities.GLESUtils;

/**
 * The last stage, drawn to the screen: gamma, hue rotation, lightness, saturation, colour levels
 * between minColor and maxColor, and an optional black and white threshold whose dark side can
 * be made transparent.
 */
public class ImageEdTexture extends Texture {
    /**
     * Gamma uses pow(rgb, 1 / gamma); with gamma 2, 0.25 becomes 0.5. Hue turns the colour about
     * the grey axis by hue times pi, so 1.0 is a half turn. Saturation mixes with luma by 1 +
     * saturation. Levels map minColor..maxColor onto 0..1, with the range kept above 0.001 so it
     * never divides by zero.
     */
    private static final String FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "uniform sampler2D u_Texture;\n"
            + "uniform float u_Gamma;\n"
            + "uniform float u_Hue;\n"
            + "uniform float u_Lightness;\n"
            + "uniform float u_Saturation;\n"
            + "uniform vec4 u_MinColor;\n"
            + "uniform vec4 u_MaxColor;\n"
            + "uniform float u_Threshold;\n"
            + "uniform int u_ThresholdEnabled;\n"
            + "uniform int u_Transparent;\n"
            + "varying vec2 v_TexCoord;\n"
            + "void main() {\n"
            + "    vec4 color = texture2D(u_Texture, v_TexCoord);\n"
            + "    vec3 rgb = pow(color.rgb, vec3(1.0 / u_Gamma));\n"
            + "    float angle = u_Hue * 3.14159265;\n"
            + "    vec3 axis = vec3(0.57735);\n"
            + "    rgb = rgb * cos(angle) + cross(axis, rgb) * sin(angle) + axis * dot(axis, rgb) * (1.0 - cos(angle));\n"
            + "    rgb += u_Lightness;\n"
            + "    vec3 luma = vec3(0.299, 0.587, 0.114);\n"
            + "    rgb = mix(vec3(dot(rgb, luma)), rgb, 1.0 + u_Saturation);\n"
            + "    rgb = clamp((rgb - u_MinColor.rgb) / max(u_MaxColor.rgb - u_MinColor.rgb, 0.001), 0.0, 1.0);\n"
            + "    if (u_ThresholdEnabled == 1) {\n"
            + "        rgb = vec3(step(u_Threshold, dot(rgb, luma)));\n"
            + "        if (u_Transparent == 1 && rgb.r < 0.5) color = vec4(0.0);\n"
            + "    }\n"
            + "    gl_FragColor = vec4(rgb, color.a);\n"
            + "}\n";
    /**
     * Public and final, so callers change their channels in place. The shader reads only the rgb
     * of each; alpha is sent but unused.
     */
    public final GLESUtils.Color minColor = new GLESUtils.Color(GLESUtils.Color.TRANSPARENT);
    public final GLESUtils.Color maxColor = new GLESUtils.Color(GLESUtils.Color.WHITE);
    /**
     * 1 leaves colours unchanged.
     */
    private float gamma = 1.0f;
    /**
     * Measured in half turns: 0.5 is a quarter turn and 2.0 a full turn back to the start.
     */
    private float hue;
    /**
     * Added equally to all three channels before saturation, so 0.1 lifts black to a grey of 0.1.
     */
    private float lightness;
    /**
     * 0 keeps the colour, -1 gives pure grey, and values above 0 push colours away from grey.
     */
    private float saturation;
    /**
     * Compared with luma after the levels step. At 0.5, mid grey and brighter become white, and
     * darker becomes black.
     */
    private float threshold = 0.5f;
    private boolean thresholdEnabled;
    /**
     * Has an effect only while thresholdEnabled is set. Below-threshold pixels then get alpha 0
     * while their rgb stays black.
     */
    private boolean transparent;

    @Override
    protected String getFragmentShader() {
        return FRAGMENT_SHADER;
    }

    @Override
    protected void applyUniforms() {
        GLES20.glUniform1f(uniform("u_Gamma"), this.gamma);
        GLES20.glUniform1f(uniform("u_Hue"), this.hue);
        GLES20.glUniform1f(uniform("u_Lightness"), this.lightness);
        GLES20.glUniform1f(uniform("u_Saturation"), this.saturation);
        // Applied on each draw while the program is in use, as drawMasked calls applyUniforms
        // inside it.
        GLES20.glUniform4f(uniform("u_MinColor"), this.minColor.red, this.minColor.green, this.minColor.blue, this.minColor.alpha);
        GLES20.glUniform4f(uniform("u_MaxColor"), this.maxColor.red, this.maxColor.green, this.maxColor.blue, this.maxColor.alpha);
        GLES20.glUniform1f(uniform("u_Threshold"), this.threshold);
        GLES20.glUniform1i(uniform("u_ThresholdEnabled"), this.thresholdEnabled ? 1 : 0);
        GLES20.glUniform1i(uniform("u_Transparent"), this.transparent ? 1 : 0);
    }

    public float getGamma() {
        return this.gamma;
    }

    public void setGamma(float gamma) {
        this.gamma = gamma;
    }

    public float getHue() {
        return this.hue;
    }

    public void setHue(float hue) {
        this.hue = hue;
    }

    public float getLightness() {
        return this.lightness;
    }

    public void setLightness(float lightness) {
        this.lightness = lightness;
    }

    public float getSaturation() {
        return this.saturation;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    public float getThreshold() {
        return this.threshold;
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    public boolean isThresholdEnabled() {
        return this.thresholdEnabled;
    }

    public void setThresholdEnabled(boolean thresholdEnabled) {
        this.thresholdEnabled = thresholdEnabled;
    }

    public boolean isTransparent() {
        return this.transparent;
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }
}
