/*
 * Callback that is handed a value of type T through onBounds.
 */
package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.listner;

public interface BoundsListner<T> {
    void onBounds(T t);
}
