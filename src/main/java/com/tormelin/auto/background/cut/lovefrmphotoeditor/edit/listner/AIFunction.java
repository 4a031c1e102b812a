/*
 * One-argument function; type order is result first, argument second.
 */
package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.listner;

public interface AIFunction<R, A> {
    R apply(A a);
}
