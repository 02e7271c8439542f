package com.jalvonor.tpd2021.model;

public class Session {

    private static Session instance;
    private String adImageUrl;
    private String splashImageUrl;

    /**
     * Returns the one shared instance, creating it on first call, so values set here are seen
     * by every later caller.
     */
    public static Session getInstance() {
        if (instance == null)
            instance = new Session();

        return instance;
    }

    public String getAdImageUrl() {
        return adImageUrl;
    }

    public void setAdImageUrl(String adImageUrl) {
        this.adImageUrl = adImageUrl;
    }

    public String getSplashImageUrl() {
        return splashImageUrl;
    }

    public void setSplashImageUrl(String splashImageUrl) {
        this.splashImageUrl = splashImageUrl;
    }
}
