package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.controls;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.tormelin.auto.background.cut.lovefrmphotoeditor.R;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.listner.ImageMainProto;

/**
 * A tool with a button (icon and title) in its tab. A tap opens the tool's fragment, whose view
 * the tool fills in onCreateView.
 */
public abstract class ImageAutoSubControl<T extends ImageMainProto> extends ImageSubControl<T> {
    private final int icon;
    private final int title;

    public ImageAutoSubControl(int icon, int title) {
        this(R.id.imageToggleContainer, icon, title);
    }

    protected ImageAutoSubControl(int containerId, int icon, int title) {
        super(containerId);
        this.icon = icon;
        this.title = title;
    }

    protected abstract void onCreateView(View view, T proto, @Nullable Bundle savedInstanceState);

    @Override
    protected void onInject(T proto, View view) {
        bindButton(view, this.title, this.icon, proto.getActivity(),
                v -> proto.showFragment(newControlFragment(this::onCreateView, null)));
    }
}
