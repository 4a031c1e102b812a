package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.listner;

import androidx.annotation.Nullable;

import javax.microedition.khronos.opengles.GL10;

public interface AISubProgram<T> {
    long getProgramId();

    void setRequester(AIRequester requester);

    void onSurfaceCreated(@Nullable GL10 gl, int width, int height, T t);

    void onSurfaceChanged(@Nullable GL10 gl, T t, int width, int height);

    final class mCustomMethods {
        /**
         * Derived from the class name, so a class gets the same id every time.
         */
        public static long getId(Class<?> programClass) {
            return programClass.getName().hashCode();
        }
    }
}
