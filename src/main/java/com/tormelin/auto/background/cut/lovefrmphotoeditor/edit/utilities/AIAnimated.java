/*
 * Plays the select_pressbutton animation on a view and runs a callback a fixed 180 ms later.
 */
package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.tormelin.auto.background.cut.lovefrmphotoeditor.R;

@SuppressWarnings("SameParameterValue")

public class AIAnimated {

    public static void pressButton(Context context, View view, Runnable onFinish) {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.select_pressbutton);
        view.startAnimation(anim);
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one; onFinish fires after the delay whether or not the animation has ended.
        new Handler().postDelayed(onFinish, 180);
    }

}
