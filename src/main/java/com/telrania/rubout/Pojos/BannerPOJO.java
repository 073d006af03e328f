/*
 * A mutable holder of five String properties with a getter and a setter each. Every field is null
 * until set, and the setters store values as given, with no checks.
 */
package com.telrania.rubout.Pojos;

public class BannerPOJO {

    private String imageNew;
    private String packageDesc;
    private String packageId;
    private String promoApp;
    private String icon;

    /**
     * Each getter returns the stored reference, or null if its setter never ran.
     */
    public String getImageNew() {
        return imageNew;
    }

    public void setImageNew(String imageNew) {
        this.imageNew = imageNew;
    }

    public String getPackageDesc() {
        return packageDesc;
    }

    public void setPackageDesc(String packageDesc) {
        this.packageDesc = packageDesc;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getPromoApp() {
        return promoApp;
    }

    public void setPromoApp(String promoApp) {
        this.promoApp = promoApp;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
