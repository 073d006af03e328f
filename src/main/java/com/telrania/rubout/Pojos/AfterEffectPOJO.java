/*
 * Holds six Strings for one entry, each null until set. Only image and thumbnail can be read back,
 * through their getters; the other four have setters alone.
 */
package com.telrania.rubout.Pojos;

public class AfterEffectPOJO {

    private String name;
    private String changeTag;
    private String image;
    private String productId;
    private String thumbnail;
    private String foreground;

    public void setName(String name) {
        this.name = name;
    }

    public void setChangeTag(String changeTag) {
        this.changeTag = changeTag;
    }

    /**
     * Returns the stored value as set, or null if setImage never ran.
     */
    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setForeground(String foreground) {
        this.foreground = foreground;
    }
}
