/*
 * A mutable holder of four Strings, name, image, packageid and id, each with a plain getter and
 * setter. Nothing is validated or derived, and every field reads as null until set.
 */
package com.telrania.rubout.Pojos;

public class StickerPOJO {

    private String name;
    private String image;
    private String packageid;
    private String id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPackageid() {
        return packageid;
    }

    public void setPackageid(String packageid) {
        this.packageid = packageid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
