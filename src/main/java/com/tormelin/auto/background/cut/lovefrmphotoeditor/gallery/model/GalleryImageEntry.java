package com.tormelin.auto.background.cut.lovefrmphotoeditor.gallery.model;

/**
 * One image picked from the gallery, as a file path.
 */
public class GalleryImageEntry {
    public String path;

    public GalleryImageEntry(String path) {
        this.path = path;
    }
}
