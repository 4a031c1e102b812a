/*
 * Renders a grey radial mask into an off-screen frame buffer. The shader measures each pixel's
 * distance from the centre, scaled so a corner reaches about 1, and darkens it by amount as the
 * radius goes from 0.2 to 1. Constructing or resizing makes no frame buffer; the first draw or
 * getMask after that creates it at the stored size.
 */
package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.camera;

import android.opengl.GLES20;

/**
 * Draws a radial mask into its own frame buffer: white in the middle, darkening towards the
 * corners by amount. The mask is then used through getMask.
 */
public class Vignette extends Texture {
    /**
     * Worked example with u_Amount 0.5: the centre has radius 0 and stays 1.0; a corner has radius
     * about 1.0, so smoothstep gives 1 and the value is 0.5; pixels within radius 0.2 are not
     * darkened.
     */
    private static final String FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "uniform float u_Amount;\n"
            + "varying vec2 v_TexCoord;\n"
            + "void main() {\n"
            + "    float radius = length(v_TexCoord - vec2(0.5)) * 1.4142;\n"
            + "    float value = 1.0 - u_Amount * smoothstep(0.2, 1.0, radius);\n"
            + "    gl_FragColor = vec4(value, value, value, 1.0);\n"
            + "}\n";
    private int width;
    private int height;
    private FrameBuffer mask;
    private boolean enabled;
    private float amount;

    public Vignette(float width, float height) {
        resize((int) width, (int) height);
    }

    /**
     * The mask buffer is made again at the new size on the next draw.
     */
    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        this.mask = null;
        setSize(width, height);
    }

    @Override
    public void draw(Camera2D camera2D) {
        // super.draw runs while the buffer is bound, so the mask lands in the buffer instead of on
        // screen.
        FrameBuffer mask = getMaskBuffer();
        mask.bind(() -> super.draw(camera2D));
    }

    public Texture getMask() {
        return getMaskBuffer().getTexture();
    }

    /**
     * Both draw and getMask go through here, so whichever runs first after a resize creates the
     * buffer.
     */
    private FrameBuffer getMaskBuffer() {
        if (this.mask == null) {
            this.mask = AIFBOCreator.create(this.width, this.height, false);
        }
        return this.mask;
    }

    @Override
    protected String getFragmentShader() {
        return FRAGMENT_SHADER;
    }

    @Override
    protected void applyUniforms() {
        // Amount 0 makes every pixel white; amount 1 lets the corners reach black.
        GLES20.glUniform1f(uniform("u_Amount"), this.amount);
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public Vignette setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public float getAmount() {
        return this.amount;
    }

    public Vignette setAmount(float amount) {
        this.amount = amount;
        return this;
    }
}
