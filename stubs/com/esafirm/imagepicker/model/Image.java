// Stand-in for ImagePicker (com.esafirm.imagepicker): one picked image.
package com.esafirm.imagepicker.model;

/**
 * Only getPath is here, while the library's Image also gives its id and name and is Parcelable.
 */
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
