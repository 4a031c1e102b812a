/*
 * Stand-in for the Chroma colour picker library (me.priyesh.chroma), which no package registry
 * here serves: a small working RGB picker with only the members this app calls.
 */
package me.priyesh.chroma;

public interface ColorSelectListener {
    void onColorSelected(int color);
}
