package com.jalvonor.tpd2021.model;

public class Session {

    private static Session instance;
    private String selectedTitle;
    private String selectedSubtitle;

    /**
     * Returns the one shared instance, creating it on first call, so selections set here are seen
     * by every later caller.
     */
    public static Session getInstance() {
        if (instance == null)
            instance = new Session();

        return instance;
    }

    public String getSelectedTitle() {
        return selectedTitle;
    }

    public void setSelectedTitle(String selectedTitle) {
        this.selectedTitle = selectedTitle;
    }

    public String getSelectedSubtitle() {
        return selectedSubtitle;
    }

    public void setSelectedSubtitle(String selectedSubtitle) {
        this.selectedSubtitle = selectedSubtitle;
    }
}
