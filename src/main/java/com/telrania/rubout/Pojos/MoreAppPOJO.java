/*
 * A mutable holder of three Strings, appName, appiconImage and appId, each with a plain getter and
 * setter. Nothing is checked, so any of them may be null or empty when read.
 */
package com.telrania.rubout.Pojos;

public class MoreAppPOJO {

    private String appName;
    private String appiconImage;
    private String appId;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppiconImage() {
        return appiconImage;
    }

    public void setAppiconImage(String appiconImage) {
        this.appiconImage = appiconImage;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
