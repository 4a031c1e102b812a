/*
 * Base for components that inflate a layout into a parent view, with subclasses configuring the
 * inflated view in onInject. inject works on the UI thread: it inflates, resolves the parent,
 * calls onInject and keeps the view hidden. After the delay it adds the view at index 0, filling
 * the parent, and shows it. injectAll and injectAllDelayed do this for each injector in array
 * order.
 */
package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

@SuppressWarnings({"unused"})
public abstract class AIViewInjector<T> {
    // Holds {parentId, layoutId}; parentId is -1 when the group was passed in directly.
    private final int[] layoutIds;
    private final ViewGroup parentGroup;

    // The parent is looked up by parentId at inject time, and layoutId is the layout that
    // gets inflated.
    public AIViewInjector(int parentId, int layoutId) {
        this.layoutIds = new int[]{parentId, layoutId};
        this.parentGroup = null;
    }

    public AIViewInjector(View view, int layoutId) {
        // view must be a ViewGroup, otherwise the cast throws ClassCastException.
        this((ViewGroup) view, layoutId);
    }

    public AIViewInjector(ViewGroup group, int layoutId) {
        layoutIds = new int[]{-1, layoutId};
        this.parentGroup = group;
    }

    public static void injectAllDelayed(Activity c, long delay, AIViewInjector... injectors) {
        for (AIViewInjector injector : injectors) {
            inject(c, injector, delay);
        }
    }

    @SuppressWarnings("deprecation")

    static private void inject(Activity c, AIViewInjector injector, long delay) {
        c.runOnUiThread(() -> {
            LayoutInflater factory = ((LayoutInflater) c.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            // Inflated with no root, so the layout root's own layout params are dropped; addView
            // later supplies MATCH_PARENT ones.
            View view = factory.inflate(injector.layoutIds[1], null);
            ViewGroup parent = injector.parentGroup;
            // A given group is used as is; with no group the parent is looked up by id; no group
            // and an id of -1 throws.
            if (parent == null && injector.layoutIds[0] != -1) {
                parent = c.findViewById(injector.layoutIds[0]);
            } else if (parent == null || injector.layoutIds[0] != -1) {
                throw new RuntimeException("VIEW GROUP == NULL");
            }
            try {
                injector.onInject(c, view);
            } catch (ClassCastException e) {
                // Any ClassCastException raised inside onInject is reported as the activity not
                // matching the injector's generic type.
                throw new RuntimeException(c.getClass().getName() + " wrong generic instance, must be compatible with: " + injector.getClass().getName());
            }
            view.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                view.setElevation(0);
            }
            ViewGroup parent1 = parent;
            // This Handler is created on the UI thread, so even a delay of 0 adds the view in a
            // later message, after onInject has returned.
            new Handler().postDelayed(() -> {
                c.runOnUiThread(() -> {
                    parent1.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    view.setVisibility(View.VISIBLE);
                });
            }, delay);
        });
    }

    public static void injectAll(Activity c, AIViewInjector... injectors) {
        injectAllDelayed(c, 0, injectors);
    }

    protected abstract void onInject(T t, View viewGroup);
}
