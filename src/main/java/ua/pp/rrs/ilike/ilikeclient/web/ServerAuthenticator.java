/*
 * Answers HTTP authentication challenges for one WebHelper.RequestTask by comparing the
 * challenging URL's host and port with those in the task's url.
 */
package ua.pp.rrs.ilike.ilikeclient.web;

import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.URI;

// Supplies the HTTP credentials for server requests.
class ServerAuthenticator extends Authenticator {
    final WebHelper.RequestTask task;

    ServerAuthenticator(WebHelper.RequestTask task) {
        this.task = task;
    }

    /**
     * Only a challenge from the server that the task's url names gets the fixed user name and
     * password; any other host or a proxy gets none.
     */
    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        // The authority includes the port, so "host:8080" and "host" count as different servers. A
        // null requesting URL gets no credentials.
        if (getRequestorType() != RequestorType.SERVER || getRequestingURL() == null
                || !URI.create(task.url).getRawAuthority().equals(getRequestingURL().getAuthority()))
            return null;
        return new PasswordAuthentication("master", "YOUR_PASSWORD"
                .toCharArray());
    }
}
