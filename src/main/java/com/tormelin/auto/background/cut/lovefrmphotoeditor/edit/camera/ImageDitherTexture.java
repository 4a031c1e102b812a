/*
 * Rounds each colour channel to a fixed number of steps. The threshold comes from a 2x2 pattern
 * tied to screen pixels, and applyUniforms turns ditherLevel into the step count the shader uses.
 */
package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.camera;

import android.opengl.GLES20;

/**
 * Ordered 2x2 dithering down to 2^(ditherLevel + 1) shades per channel.
 */
public class ImageDitherTexture extends Texture {
    /**
     * The pixel's position in its 2x2 cell picks the rounding offset: (0,0) gives 0.125, (1,0)
     * 0.625, (0,1) 0.875 and (1,1) 0.375.
     */
    private static final String FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "uniform sampler2D u_Texture;\n"
            + "uniform float u_Steps;\n"
            + "varying vec2 v_TexCoord;\n"
            + "void main() {\n"
            + "    vec4 color = texture2D(u_Texture, v_TexCoord);\n"
            + "    vec2 cell = mod(floor(gl_FragCoord.xy), 2.0);\n"
            + "    float limit = (mod(cell.x * 2.0 + cell.y * 3.0, 4.0) + 0.5) / 4.0;\n"
            + "    gl_FragColor = vec4(floor(color.rgb * u_Steps + limit) / u_Steps, color.a);\n"
            + "}\n";
    /**
     * The default of 0 gives two shades per channel, black or full.
     */
    private int ditherLevel;

    @Override
    protected String getFragmentShader() {
        return FRAGMENT_SHADER;
    }

    @Override
    protected void applyUniforms() {
        // Steps are 2^(level + 1) - 1. Level 0 gives 1, so each channel is 0 or 1; level 2 gives 7
        // steps, or 8 shades.
        GLES20.glUniform1f(uniform("u_Steps"), (float) Math.pow(2.0, this.ditherLevel + 1) - 1.0f);
    }

    public int getDitherLevel() {
        return this.ditherLevel;
    }

    public void setDitherLevel(int ditherLevel) {
        this.ditherLevel = ditherLevel;
    }
}
