package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.listner;

import android.app.Fragment;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.camera.AISurfaceView;

/**
 * What the editor's tools need from the screen that hosts them.
 */
public interface ImageMainProto {
    AppCompatActivity getActivity();

    void showFragment(Fragment fragment);

    void setTopBarAction(AIListner<MenuItem> menuItemListener, Runnable... actions);

    AISurfaceView getRenderView();
}
