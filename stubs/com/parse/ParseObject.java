// Stand-in for the Parse Android SDK (com.parse): one row of a class as read by ParseQuery.
package com.parse;

import java.util.Map;

public class ParseObject {

    private final Map<String, Object> data;

    ParseObject(Map<String, Object> data) {
        this.data = data;
    }

    public Object get(String key) {
        return data.get(key);
    }
}
