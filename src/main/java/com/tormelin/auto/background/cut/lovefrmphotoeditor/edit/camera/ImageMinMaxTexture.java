package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.camera;

import android.opengl.GLES20;

/**
 * Erosion (method 0, the darkest of each 3x3 neighbourhood) or dilation (method 1, the
 * brightest). Scale spreads the neighbourhood up to 10 pixels.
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
            + "    for (int x = -1; x <= 1; x++) {\n"
            + "        for (int y = -1; y <= 1; y++) {\n"
            + "            vec4 near = texture2D(u_Texture, v_TexCoord + vec2(float(x), float(y)) * u_Texel * u_Scale * 10.0);\n"
            + "            color = u_Method == 0 ? min(color, near) : max(color, near);\n"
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
