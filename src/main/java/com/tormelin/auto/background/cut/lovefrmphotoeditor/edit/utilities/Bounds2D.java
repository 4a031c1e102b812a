/*
 * Keeps a quad's placement (left, top, width, height, scale and a default size) together with its
 * vertex and index arrays, and turns them into direct NIO buffers for OpenGL drawing.
 * computeVertices maps the stored vertices into the placed rectangle for a given screen size, and
 * updateVertexBuffer stores that result in vertexBuffer. The index buffer is rebuilt whenever
 * indices are set or copied. Changes made through setBounds and copyFrom call the holder's
 * onChanged. Every method except toString locks on the instance.
 */
package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities;

import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.listner.AIBounds;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.listner.AIBoundsHolder;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.listner.BoundsListner;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Arrays;

public class Bounds2D implements AIBounds<Bounds2D> {
    private float left = 0.0f;
    private float top = 0.0f;
    private float width = 0.0f;
    private float height = 0.0f;
    private float scale = 1.0f;
    private float defWidth = 0.0f;
    private float defHeight = 0.0f;
    private float[] vertices;
    private short[] indices;
    public FloatBuffer vertexBuffer;
    public ShortBuffer indexBuffer;
    /**
     * Starts as AIBoundsHolder.EMPTY, so setBounds and copyFrom can call onChanged before any
     * holder has been set.
     */
    private AIBoundsHolder holder = AIBoundsHolder.EMPTY;

    public synchronized Bounds2D updateIndexBuffer() {
        this.indexBuffer = GLESUtils.toShortBuffer(this.indices);
        return this;
    }

    public synchronized Bounds2D setDefHeight(float height) {
        this.defHeight = height;
        return this;
    }

    /**
     * Every position, size or scale change passes through here so the holder is told. vertexBuffer
     * keeps its old contents until updateVertexBuffer runs again.
     */
    public synchronized Bounds2D setBounds(float left, float top, float width, float height, float scale) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.scale = scale;
        this.holder.onChanged();
        return this;
    }

    public synchronized Bounds2D setHolder(AIBoundsHolder<Bounds2D> holder) {
        this.holder = holder;
        return this;
    }

    public synchronized Bounds2D notifyListener(BoundsListner<Bounds2D> boundsListner) {
        boundsListner.onBounds(this);
        return this;
    }

    /**
     * Reads the other object's arrays through its getters, which lock that object. It then
     * notifies the holder and rebuilds only the index buffer; vertexBuffer stays as it was until
     * updateVertexBuffer is called.
     */
    public synchronized Bounds2D copyFrom(Bounds2D bounds) {
        this.left = bounds.left;
        this.top = bounds.top;
        this.width = bounds.width;
        this.height = bounds.height;
        this.scale = bounds.scale;
        this.defWidth = bounds.defWidth;
        this.defHeight = bounds.defHeight;
        this.vertices = bounds.getVertices();
        this.indices = bounds.getIndices();
        this.holder.onChanged();
        updateIndexBuffer();
        return this;
    }

    public synchronized Bounds2D setVertices(float[] vertices) {
        this.vertices = vertices;
        // A zero screen size makes computeVertices skip the transform, so the buffer holds the
        // vertices as given.
        updateVertexBuffer(0.0f, 0.0f);
        return this;
    }

    public synchronized Bounds2D setIndices(short[] order) {
        this.indices = order;
        updateIndexBuffer();
        return this;
    }

    /**
     * Treats each pair as x/y in [-1, 1] and shifts it to [0, 2]. It scales the pair by the
     * rectangle's share of the screen and by scale, moves it back to start at -1, then adds twice
     * left/top over the screen size. Example on a 1080-wide screen with width 540, left 270 and
     * scale 1: scaleH is 0.5 and translateH is 0.5, so x = -1 maps to -0.5 and x = 1 maps to 0.5.
     */
    public synchronized float[] computeVertices(float screenWidth, float screenHeight) {
        float[] vertice = (float[]) Utils.copy(this.vertices);
        // A zero width, height or screen dimension would give a zero scale or a division by zero,
        // so the array is returned untransformed.
        if (!(this.width == 0.0f || this.height == 0.0f || screenWidth == 0.0f || screenHeight == 0.0f)) {
            float scaleH = this.width / screenWidth;
            float scaleV = this.height / screenHeight;
            float translateH = (this.left * 2.0f) / screenWidth;
            float translateV = (this.top * 2.0f) / screenHeight;
            // Steps over x/y pairs; an odd trailing value is left unchanged.
            for (int i = 0; i < vertice.length - 1; i += 2) {
                int i2 = i + 1;
                vertice[i] = this.scale * scaleH * (vertice[i] + 1.0f) - 1.0f + translateH;
                vertice[i2] = this.scale * scaleV * (vertice[i2] + 1.0f) - 1.0f + translateV;
            }
        }
        return vertice;
    }

    public synchronized float getHeight() {
        return this.height;
    }

    public synchronized Bounds2D setDefWidth(float width) {
        this.defWidth = width;
        return this;
    }

    public synchronized Bounds2D updateVertexBuffer(float screenWidth, float screenHeight) {
        this.vertexBuffer = GLESUtils.toFloatBuffer(computeVertices(screenWidth, screenHeight));
        return this;
    }

    public synchronized Bounds2D setScale(float scale) {
        return setBounds(this.left, this.top, this.width, this.height, scale);
    }

    public synchronized Bounds2D setDefSize(float width, float height) {
        return setDefWidth(width).setDefHeight(height);
    }

    public synchronized short[] getIndices() {
        return (short[]) Utils.copy(this.indices);
    }

    /**
     * Throws NullPointerException until indices have been set through setIndices or copyFrom.
     */
    public synchronized int getIndexCount() {
        return this.indices.length;
    }

    public synchronized Bounds2D setSize(float width, float height) {
        return setBounds(this.left, this.top, width, height, this.scale);
    }

    /**
     * Sets the current and default size to the same values; only the current size goes through
     * setBounds and notifies the holder.
     */
    public synchronized Bounds2D resize(float width, float height) {
        return setSize(width, height).setDefSize(width, height);
    }

    public synchronized float[] getVertices() {
        return (float[]) Utils.copy(this.vertices);
    }

    public synchronized float getWidth() {
        return this.width;
    }

    public synchronized float getLeft() {
        return this.left;
    }

    public synchronized float getTop() {
        return this.top;
    }

    @Override
    public String toString() {
        return "Bounds2D{x=" + this.left + ", y=" + this.top + ", width=" + this.width + ", height=" + this.height + ", scale=" + this.scale + ", def_width=" + this.defWidth + ", def_height=" + this.defHeight + ", vertices=" + Arrays.toString(this.vertices) + ", order=" + Arrays.toString(this.indices) + ", vertexBuffer=" + this.vertexBuffer + ", orderBuffer=" + this.indexBuffer + ", holder=" + this.holder + '}';
    }
}
