// Stand-in for the Parse Android SDK (com.parse): a file field ({"__type":"File","name":...,"url":...}) of a row.
package com.parse;

public class ParseFile {

    private final String url;

    ParseFile(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
