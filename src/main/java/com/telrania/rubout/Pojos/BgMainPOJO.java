/*
 * A mutable pair of Strings, name and refcode, each null until its setter stores a value as given.
 */
package com.telrania.rubout.Pojos;

public class BgMainPOJO {

    private String name;
    private String refcode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRefcode() {
        return refcode;
    }

    public void setRefcode(String refcode) {
        this.refcode = refcode;
    }
}
