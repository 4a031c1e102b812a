/*
 * Groups small OpenGL ES 2.0 helpers. Color is an RGBA value with float channels in [0, 1]. The
 * array helpers build direct, native-order buffers that GL calls can read. The wrappers switch a
 * GL state on, run a Runnable, then switch it to a fixed off state rather than restoring what was
 * active before. They call GLES20 and so need a thread with a current GL context.
 */
package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class GLESUtils {

    public final static class Color {

        public static final Color BLACK = new Color(0.0f, 0.0f, 0.0f, 1.0f);

        public static final Color TRANSPARENT = new Color(0.0f, 0.0f, 0.0f, 0.0f);

        public static final Color WHITE = new Color(1.0f, 1.0f, 1.0f, 1.0f);

        public static final Color PINK = new Color(0.9f, 0.1f, 0.5f, 1.0f);

        public static final Color RED = new Color(1.0f, 0.0f, 0.0f, 1.0f);

        public static final Color BLUE = new Color(0.0f, 0.0f, 1.0f, 1.0f);

        public static final Color LIME = new Color(0.0f, 1.0f, 0.0f, 1.0f);

        public static final Color SILVER = new Color(0.75f, 0.75f, 0.75f, 1.0f);

        public static final Color GRAY = new Color(0.5f, 0.5f, 0.5f, 1.0f);

        public static final Color TEAL = new Color(0.0f, 0.5f, 0.5f, 1.0f);

        public static final Color GREEN = new Color(0.0f, 0.5f, 0.0f, 1.0f);

        public static final Color YELLOW = new Color(1.0f, 1.0f, 0.0f, 1.0f);

        public float red;
        public float green;
        public float blue;
        public float alpha;

        /**
         * Starts as WHITE's channels through the Color(Color) constructor.
         */
        public Color() {
            this(GLESUtils.Color.WHITE);
        }

        /**
         * Any channel outside [0, 1], NaN included, is stored as 0 rather than clamped, so 1.2
         * becomes 0, not 1.
         */
        public Color(float red, float green, float blue, float alpha) {
            this.red = ((red >= 0.0f) && (red <= 1.0f)) ? red : 0.0f;

            this.green = ((green >= 0.0f) && (green <= 1.0f)) ? green : 0.0f;

            this.blue = ((blue >= 0.0f) && (blue <= 1.0f)) ? blue : 0.0f;

            this.alpha = ((alpha >= 0.0f) && (alpha <= 1.0f)) ? alpha : 0.0f;
        }

        /**
         * Splits the int into 0–255 channel values and divides each by 255, so a channel byte of
         * 0x80 gives about 0.502.
         */
        public Color(int argb) {
            setFromArgb(argb);
        }

        /**
         * Values above 255 or below 0 fall outside [0, 1] after division and are stored as 0.
         */
        public Color(int red, int green, int blue, int alpha) {
            this(red / 255.0f, green / 255.0f, blue / 255.0f, alpha / 255.0f);
        }

        public Color(GLESUtils.Color color) {
            copyFrom(color);
        }

        /**
         * @return this color packed as an ARGB int
         */
        public int toArgb() {
            // The cast truncates, so a channel of 0.5 gives 127 (from 127.5) rather than 128.
            return android.graphics.Color.argb((int) (255.0f * alpha), (int) (255.0f * red), (int) (255.0f * green), (int) (255.0f * blue));
        }

        public void setRgba(float red, float green, float blue, float alpha) {
            copyFrom(new GLESUtils.Color(red, green, blue, alpha));
        }

        public void setFromArgb(int argb) {
            setFromBytes(android.graphics.Color.red(argb), android.graphics.Color.green(argb), android.graphics.Color.blue(argb), android.graphics.Color.alpha(argb));
        }

        public void setFromBytes(int red, int green, int blue, int alpha) {
            copyFrom(new GLESUtils.Color(red, green, blue, alpha));
        }

        public void copyFrom(GLESUtils.Color color) {
            this.red = color.red;
            this.green = color.green;
            this.blue = color.blue;
            this.alpha = color.alpha;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            // Float.compare treats -0.0 and 0.0 as different and NaN as equal to itself.
            if (obj != null && Color.class == obj.getClass()) {
                Color color = (Color) obj;

                if (Float.compare(color.red, red) != 0) return false;
                if (Float.compare(color.green, green) != 0) return false;
                if (Float.compare(color.blue, blue) != 0) return false;

                return Float.compare(color.alpha, alpha) == 0;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Each zero channel, -0.0 included, contributes 0. The result is 31·(31·(31r + g) + b)
            // + a over the channels' float bit patterns, and it wraps on int overflow.
            int result = 31 * (red != 0.0f ? Float.floatToIntBits(red) : 0);
            result = 31 * (result + (green != 0.0f ? Float.floatToIntBits(green) : 0));
            result = 31 * (result + (blue != 0.0f ? Float.floatToIntBits(blue) : 0));
            return result + (alpha != 0.0f ? Float.floatToIntBits(alpha) : 0);
        }

        @Override
        public String toString() {
            return "Color{r=" + red + ", g=" + green + ", b=" + blue + ", a=" + alpha + '}';
        }
    }

    public static FloatBuffer toFloatBuffer(float[] array) {
        if (array == null) return null;

        // GL reads client-side arrays from native memory, so the buffer is direct and in the
        // device's byte order, at 4 bytes per float.
        FloatBuffer buffer = ByteBuffer.allocateDirect(array.length * Float.BYTES)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        ((Buffer) buffer.put(array))
                .position(0);

        return buffer;
    }

    public static ShortBuffer toShortBuffer(short[] array) {
        if (array == null) return null;

        ShortBuffer buffer = ByteBuffer.allocateDirect(array.length * Short.BYTES)
                .order(ByteOrder.nativeOrder())
                .asShortBuffer();
        ((Buffer) buffer.put(array))
                .position(0);

        return buffer;
    }

    /**
     * Blending is disabled afterwards whatever it was before. With no try/finally, an exception
     * from block skips the disable.
     */
    public static void withBlending(int sfactor, int dfactor, Runnable block) {
        GLES20.glBlendFunc(sfactor, dfactor);
        GLES20.glEnable(GLES20.GL_BLEND);

        block.run();

        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Enables vertex attribute arrays 0..n-2, runs the last argument (a Runnable), then disables them again.
     */
    public static void withVertexAttribs(Object... block) {
        // Only the number of leading arguments matters, not their values: withVertexAttribs(a, b,
        // r) enables attributes 0 and 1. With no arguments, block[blen - 1] throws
        // ArrayIndexOutOfBoundsException; a last argument that is not a Runnable throws
        // ClassCastException.
        int blen = block.length;
        for (int i = 0; i < blen - 1; i++)
            GLES20.glEnableVertexAttribArray(i);
        ((Runnable) block[blen - 1]).run();
        for (int i = 0; i < blen - 1; i++)
            GLES20.glDisableVertexAttribArray(i);
    }

    public static void withProgram(int program, Runnable block) {
        GLES20.glUseProgram(program);

        block.run();

        // Leaves no program bound, so later draw calls need their own glUseProgram.
        GLES20.glUseProgram(0);
    }

    public static void clearToBlack() {
        // Alpha is 0, so this clears to transparent black, unlike Color.BLACK, whose alpha is 1.
        clearColor(0.0f, 0.0f, 0.0f, 0.0f);
    }

    public static void clearToColor(Color color) {
        clearColor(color.red, color.green, color.blue, color.alpha);
    }

    public static void clearColor(float red, float green, float blue, float alpha) {
        GLES20.glClearColor(red, green, blue, alpha);
        // Clears the depth buffer together with the color buffer.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }
}
