/*
 * Base for everything drawn as a full-surface quad. setPixels or upload fills a GL texture, and
 * getProgram links the shared vertex shader with whatever fragment shader a subclass returns.
 * drawMasked binds the image to unit 0 and the mask to unit 1, sets the common uniforms and then
 * the subclass ones, and draws two triangles. Setting a source makes getTextureId return the
 * source's id, so one stage can read another stage's output.
 */
package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.camera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLES20;

import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.listner.AIRenderable;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities.Bounds2D;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities.GLESUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A GL texture drawn as a quad over the surface through its shader. With a source set, it draws
 * the source's texture instead of its own; filters override the fragment shader and its uniforms.
 * GL objects are made on first use, so every GL call must come from the GL thread.
 */
public class Texture implements AIRenderable {
    /**
     * Clip-space corners counter-clockwise from bottom-left; ORDER splits them into triangles
     * 0-1-2 and 0-2-3.
     */
    private static final float[] QUAD = {-1.0f, -1.0f, 1.0f, -1.0f, 1.0f, 1.0f, -1.0f, 1.0f};
    private static final short[] ORDER = {0, 1, 2, 0, 2, 3};
    /**
     * Listed in the same corner order as QUAD, so the bottom-left corner samples texture (0,0). GL
     * treats that as the first row uploaded, which is why upload flips the bitmap.
     */
    private static final FloatBuffer TEXTURE_COORDS = GLESUtils.toFloatBuffer(new float[]{0.0f, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f});
    private static final String VERTEX_SHADER = ""
            + "attribute vec2 a_Position;\n"
            + "attribute vec2 a_TexCoord;\n"
            + "uniform mat4 u_Matrix;\n"
            + "varying vec2 v_TexCoord;\n"
            + "void main() {\n"
            + "    v_TexCoord = a_TexCoord;\n"
            + "    gl_Position = u_Matrix * vec4(a_Position, 0.0, 1.0);\n"
            + "}\n";
    // The mask's red channel scales the colour, so a black mask darkens fully.
    private static final String FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "uniform sampler2D u_Texture;\n"
            + "uniform sampler2D u_Mask;\n"
            + "uniform int u_UseMask;\n"
            + "varying vec2 v_TexCoord;\n"
            + "void main() {\n"
            + "    vec4 color = texture2D(u_Texture, v_TexCoord);\n"
            + "    if (u_UseMask == 1) color.rgb *= texture2D(u_Mask, v_TexCoord).r;\n"
            + "    gl_FragColor = color;\n"
            + "}\n";
    /**
     * Holds the vertex and index buffers drawn from; its width and height also give u_Texel, the
     * one-pixel step.
     */
    private final Bounds2D bounds = new Bounds2D().setVertices(QUAD).setIndices(ORDER);
    /**
     * 0 until setPixels first creates the texture.
     */
    private int textureId;
    private Texture source;
    /**
     * A texture id used as mask, or 0 for none.
     */
    private int mask;
    /**
     * 0 until getProgram links it.
     */
    private int program;

    /**
     * Mirrors rows about the middle: with height 100, row y lands at 100 - y. The copy is always
     * ARGB_8888, four bytes per pixel, matching the RGBA unsigned-byte upload.
     */
    static Bitmap flipVertically(Bitmap bitmap) {
        Bitmap flipped = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(flipped);
        canvas.scale(1.0f, -1.0f, 0.0f, bitmap.getHeight() / 2.0f);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        return flipped;
    }

    private static int compile(int type, String code) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, code);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            throw new RuntimeException("Shader error: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    /**
     * The quad covers a surface of this size.
     */
    public void setSize(float width, float height) {
        this.bounds.resize(width, height).updateVertexBuffer(width, height);
    }

    public void setSource(Texture source) {
        this.source = source;
    }

    /**
     * A texture id whose red channel scales the drawn colour; 0 draws without a mask.
     */
    public void setMask(int mask) {
        this.mask = mask;
    }

    public int getTextureId() {
        return this.source != null ? this.source.getTextureId() : this.textureId;
    }

    /**
     * Copies the bitmap into this texture, bottom row first as GL expects.
     */
    public void upload(Bitmap bitmap) {
        Bitmap flipped = flipVertically(bitmap);
        // GLES20's Java bindings need a direct buffer for pixel data.
        ByteBuffer pixels = ByteBuffer.allocateDirect(flipped.getByteCount()).order(ByteOrder.nativeOrder());
        flipped.copyPixelsToBuffer(pixels);
        // copyPixelsToBuffer leaves the position at the end; GL must read from the start.
        pixels.position(0);
        setPixels(flipped.getWidth(), flipped.getHeight(), pixels);
    }

    void setPixels(int width, int height, Buffer pixels) {
        // Later calls reuse the id, so a new upload replaces the contents in place.
        if (this.textureId == 0) {
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            this.textureId = ids[0];
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
        // The textures have no mipmaps, and GL's default minifying filter needs them, so linear
        // filtering is set to keep the texture usable. Clamping makes neighbourhood samples at the
        // borders repeat edge pixels instead of wrapping.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    protected String getFragmentShader() {
        return FRAGMENT_SHADER;
    }

    /**
     * Sets the filter's own uniforms; the program is in use when this runs.
     */
    protected void applyUniforms() {
    }

    /**
     * Gives -1 for a uniform the shader lacks, and GL ignores glUniform calls at -1. That is why
     * drawMasked can set u_Mask or u_Texel for every shader.
     */
    protected int uniform(String name) {
        return GLES20.glGetUniformLocation(this.program, name);
    }

    protected int getProgram() {
        // Built once per instance on first use, from getFragmentShader as the subclass overrides
        // it.
        if (this.program == 0) {
            int program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
            GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, getFragmentShader()));
            // Fixes the attribute slots before linking so they match the indices passed to
            // glVertexAttribPointer in drawMasked.
            GLES20.glBindAttribLocation(program, 0, "a_Position");
            GLES20.glBindAttribLocation(program, 1, "a_TexCoord");
            GLES20.glLinkProgram(program);
            int[] status = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
            if (status[0] == 0) {
                throw new RuntimeException("Program error: " + GLES20.glGetProgramInfoLog(program));
            }
            this.program = program;
        }
        return this.program;
    }

    /**
     * Under a mask, a filter source draws through its own shader and uniforms with this mask.
     */
    @Override
    public void draw(Camera2D camera2D) {
        // When masked and the source runs a shader other than the base one, the source draws
        // itself with its own uniforms and bounds under this mask. Otherwise this texture's
        // program draws getTextureId, which is the source's texture whenever a source is set.
        // Shaders are compared by text.
        boolean filtered = this.mask != 0 && this.source != null && !FRAGMENT_SHADER.equals(this.source.getFragmentShader());
        (filtered ? this.source : this).drawMasked(camera2D, this.mask);
    }

    private void drawMasked(Camera2D camera2D, int mask) {
        GLESUtils.withProgram(getProgram(), () -> {
            // The mask goes on unit 1 and the image on unit 0, matching u_Mask = 1 and u_Texture =
            // 0. Unit 0 is made active last so later binds land there.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mask);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, getTextureId());
            GLES20.glUniform1i(uniform("u_Texture"), 0);
            GLES20.glUniform1i(uniform("u_Mask"), 1);
            GLES20.glUniform1i(uniform("u_UseMask"), mask != 0 ? 1 : 0);
            GLES20.glUniform2f(uniform("u_Texel"), 1.0f / this.bounds.getWidth(), 1.0f / this.bounds.getHeight());
            GLES20.glUniformMatrix4fv(uniform("u_Matrix"), 1, false, camera2D.getMatrix(), 0);
            // Runs after the common uniforms, so a filter's values are set last.
            applyUniforms();
            GLES20.glVertexAttribPointer(0, 2, GLES20.GL_FLOAT, false, 0, this.bounds.vertexBuffer);
            GLES20.glVertexAttribPointer(1, 2, GLES20.GL_FLOAT, false, 0, TEXTURE_COORDS);
            GLESUtils.withVertexAttribs(0, 1, (Runnable) () -> GLES20.glDrawElements(GLES20.GL_TRIANGLES,
                    this.bounds.getIndexCount(), GLES20.GL_UNSIGNED_SHORT, this.bounds.indexBuffer));
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        });
    }
}
