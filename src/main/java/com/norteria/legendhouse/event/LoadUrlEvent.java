/*
 * Carries a URL and a showLogin flag, which is false unless set. Both setters return this, so
 * calls can be chained.
 */
package com.norteria.legendhouse.event;

public class LoadUrlEvent {

    private Boolean showLogin=false;

    private String url;
    public String getUrl() {
        return url;
    }

    public LoadUrlEvent setUrl(String url) {
        this.url = url;
        return this;
    }

    public Boolean getShowLogin() {
        return showLogin;
    }

    public LoadUrlEvent setShowLogin(Boolean showLogin) {
        this.showLogin = showLogin;
        return this;
    }
}
