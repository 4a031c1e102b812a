package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.camera;

import android.opengl.GLES20;

/**
 * Erosion (method 0, the darkest of each square neighbourhood) or dilation (method 1, the
 * brightest). The neighbourhood's radius is round(scale * 10) pixels, at most 10; scale 0 keeps
 * the picture.
 */
public class ImageMinMaxTexture extends Texture {
    private static final String FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "uniform sampler2D u_Texture;\n"
            + "uniform vec2 u_Texel;\n"
            + "uniform float u_Scale;\n"
            + "uniform int u_Method;\n"
            + "varying vec2 v_TexCoord;\n"
            + "void main() {\n"
            + "    vec4 color = texture2D(u_Texture, v_TexCoord);\n"
            + "    float radius = floor(u_Scale * 10.0 + 0.5);\n"
            + "    for (int x = -10; x <= 10; x++) {\n"
            + "        for (int y = -10; y <= 10; y++) {\n"
            + "            if (abs(float(x)) <= radius && abs(float(y)) <= radius) {\n"
            + "                vec4 near = texture2D(u_Texture, v_TexCoord + vec2(float(x), float(y)) * u_Texel);\n"
            + "                color = u_Method == 0 ? min(color, near) : max(color, near);\n"
            + "            }\n"
            + "        }\n"
            + "    }\n"
            + "    gl_FragColor = color;\n"
            + "}\n";
    private final int enhanceMethod;
    private float scale;

    public ImageMinMaxTexture(int enhanceMethod) {
        this.enhanceMethod = enhanceMethod;
    }

    /**
     * Builds the shader program now, so the first change draws without compiling. Must run on
     * the GL thread.
     */
    public void prepare() {
        getProgram();
    }

    @Override
    protected String getFragmentShader() {
        return FRAGMENT_SHADER;
    }

    @Override
    protected void applyUniforms() {
        GLES20.glUniform1f(uniform("u_Scale"), this.scale);
        GLES20.glUniform1i(uniform("u_Method"), this.enhanceMethod);
    }

    public int getEnhanceMethod() {
        return this.enhanceMethod;
    }

    public float getScale() {
        return this.scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
