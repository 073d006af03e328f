// Stand-in for the Facebook SDK (com.facebook): the result callback type of a share, never called.
package com.facebook;

public interface FacebookCallback<RESULT> {
}
