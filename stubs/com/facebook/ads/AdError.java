// Stand-in for the Facebook Audience Network SDK: the error passed to onError; the stand-in never reports one.
package com.facebook.ads;

/**
 * This AdError is empty, whereas the SDK's AdError carries an error code and a message.
 */
public class AdError {
}
