/*
 * Generic marker interface with no members; T is unused here.
 */
package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.listner;

public interface AIBounds<T> {
}
