// Stands in for com.esafirm.imagepicker (android-image-picker), an outside library which no registry serves.
package com.esafirm.imagepicker.model;

/** One picked image; its path is a real file path on the device. */
public class Image {
    private final long id;
    private final String name;
    private final String path;

    public Image(long id, String name, String path) {
        this.id = id;
        this.name = name;
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
