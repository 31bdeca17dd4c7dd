// Stand-in for the Facebook Audience Network SDK: an ad shown over the whole screen.
package com.facebook.ads;

public interface FullScreenAd {
    boolean show();

    boolean isAdInvalidated();
}
