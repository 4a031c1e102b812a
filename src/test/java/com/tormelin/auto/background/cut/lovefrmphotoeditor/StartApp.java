/*
 * Draws a yellow-circle cut-out PNG into the app's cache, starts whichever activity the package's
 * launch intent names with that file's path in the "cut_image_path" extra, and renders the
 * resulting window into target/start-screen.png. The activity class is read from the launch intent
 * at run time, so the run follows whatever launcher activity the app declares.
 */
package com.tormelin.auto.background.cut.lovefrmphotoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric as the launcher would, with a cut-out it makes, and writes a
 * screenshot to target/start-screen.png. Not part of the test run: `mvn -B test -Dtest=StartApp`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A transparent 120x120 bitmap with a circle of radius 55 centred at 60,60 leaves a
        // 5-pixel clear margin, so the image has both opaque and transparent pixels.
        Bitmap cut = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.YELLOW);
        new Canvas(cut).drawCircle(60, 60, 55, paint);
        File cutFile = new File(context.getCacheDir(), "cut.png");
        try (FileOutputStream out = new FileOutputStream(cutFile)) {
            cut.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Null if the app declares no launcher activity, which would make the next line throw.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class),
                launch.putExtra("cut_image_path", cutFile.getPath())).setup().get();
        // Runs posted main-looper work so layout and delayed view setup are done before drawing.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // Sized from the laid-out decor view; a zero width or height would make createBitmap
        // throw.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // A relative path, so the file lands in the working directory's target folder.
        File shot = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + activity.getClass().getSimpleName() + ", screenshot: " + shot.getAbsolutePath());
    }
}
