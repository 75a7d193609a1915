/*
 * Declares an empty public helper class with no fields or methods.
 */
package com.brasanix.share.android.helper;

public class MCShareWeiBoHelper {
}
