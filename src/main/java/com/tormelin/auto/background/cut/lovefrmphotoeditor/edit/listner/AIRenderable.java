/*
 * Anything that can draw itself through a given 2D camera.
 */
package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.listner;

import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.camera.Camera2D;

public interface AIRenderable {
    void draw(Camera2D camera2D);
}
