/*
 * Change callback; EMPTY is a no-op holder for when nothing listens.
 */
package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.listner;

public interface AIBoundsHolder<T> {
    AIBoundsHolder<Object> EMPTY = () -> { };

    void onChanged();
}
