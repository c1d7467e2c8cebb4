// Stand-in for Facebook Audience Network's Ad (audience-network-sdk); ads are an outside service.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();

    void destroy();
}
