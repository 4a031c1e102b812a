package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.camera;

public class FilterMatrices {

    /**
     * 3x3 sharpen kernel, row by row. Its weights add up to 1, so flat areas keep their colour.
     */
    public static float[] getDefaultKernel() {
        return new float[]{
                0.0f, -1.0f, 0.0f,
                -1.0f, 5.0f, -1.0f,
                0.0f, -1.0f, 0.0f
        };
    }
}
