/*
 * Declares an empty interface with no methods or constants.
 */
package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.listner;

public interface ImageSubProtocol {
}
