package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;

public class Utils {

    /**
     * Returns a copy of the given array, of the same type; null stays null.
     */
    public static Object copy(Object array) {
        if (array == null) {
            return null;
        }
        int length = Array.getLength(array);
        Object copy = Array.newInstance(array.getClass().getComponentType(), length);
        System.arraycopy(array, 0, copy, 0, length);
        return copy;
    }

    /**
     * Writes the bitmap as name.png into the app's pictures folder. Returns null if it cannot be
     * written.
     */
    public static File saveImage(Bitmap bitmap, String name, Context context) {
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name + ".png");
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
