/*
 * Declares a sub-program over values of T that takes a program id, a holder and an optional
 * renderable, and renders a T given a nullable GL10, a Camera2D and a width and height;
 * getDefaultRenderable is declared non-null. ProxyRenderData is a small mutable holder pairing a
 * size, a renderable and a dirty flag.
 */
package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.listner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.camera.Camera2D;

import javax.microedition.khronos.opengles.GL10;

public interface ImageSubProgram<T> extends AISubProgram<T>,AIRequestFeedBack {
    void setProgramId(long programId);

    void setRenderable(@Nullable AIRenderable renderable);

    void setHolder(AppSubProgramHolder holder);

    void render(@Nullable GL10 gl, T t, Camera2D camera2D, int width, int height);

    @Nullable
    AIRenderable getRenderable();

    @NonNull
    AIRenderable getDefaultRenderable();

    interface AppSubProgramHolder {

    }

    final class ProxyRenderData<U extends AIRenderable> {
        private int width;
        private int height;
        private U renderable;
        private boolean dirty;

        public ProxyRenderData() {
            width = height = 0;
            renderable = null;
            dirty = false;
        }

        public ProxyRenderData<U> setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public void setRenderable(U renderable) {
            this.renderable = renderable;
        }

        @Nullable
        public int[] getSize() {
            // A 0 by 0 size counts as unset and gives null; any other size, even 0 by 5, gives a
            // new array of width then height.
            return (height == 0 && width == 0) ? null : new int[]{width, height};
        }

        public U getRenderable() {
            return renderable;
        }

        public ProxyRenderData<U> markDirty() {
            dirty = true;
            return this;
        }

        /**
         * Reads and clears the flag in one step, so after markDirty the first call returns true
         * and the next returns false.
         */
        public boolean consumeDirty() {
            boolean d = dirty;
            dirty = false;
            return d;
        }
    }
}
