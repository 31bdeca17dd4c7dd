// Stand-in for the Facebook Audience Network SDK: an ad the app is told about in callbacks.
package com.facebook.ads;

public interface Ad {
}
