/*
 * Callback that receives one value of type T and returns nothing.
 */
package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.listner;

public interface AIListner<T> {
    void accept(T t);
}
