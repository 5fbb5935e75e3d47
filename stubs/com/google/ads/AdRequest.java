package com.google.ads;

/**
 * Stand-in for the old ads SDK's AdRequest, which no package registry serves. It carries no
 * targeting: an ad service is not rebuilt here.
 */
public class AdRequest {

    /**
     * loadAd in the stub AdView never reads this object.
     */
    public AdRequest() {
    }
}
