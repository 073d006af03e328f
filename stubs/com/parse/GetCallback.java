// Stand-in for the Parse Android SDK (com.parse): the answer to ParseQuery.getFirstInBackground.
package com.parse;

public interface GetCallback<T extends ParseObject> {

    void done(T object, ParseException e);
}
