package ua.pp.rrs.ilike.ilikeclient.web;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

// Supplies the HTTP credentials for server requests.
class ProxyAuthenticator extends Authenticator {
    final WebHelper.RequestTask task;

    ProxyAuthenticator(WebHelper.RequestTask task) {
        this.task = task;
    }

    /**
     * Every authentication challenge gets the same fixed user name and password.
     */
    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication("master", "YOUR_PASSWORD"
                .toCharArray());
    }
}
