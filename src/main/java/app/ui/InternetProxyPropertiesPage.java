/*
 * Supplies labels and current values for a proxy settings dialog and saves the edits into
 * ProxySettings. Stored nulls show as empty text, and a successful save calls ignore on an
 * optional pending callback.
 */
package app.ui;

import java.io.IOException;

public class InternetProxyPropertiesPage extends DialogFacade {
    private final ProxySettings proxySettings;
    /**
     * Null when created through the one-argument constructor; only touched after a successful
     * update.
     */
    private RetryableIOException pendingCallback;

    public InternetProxyPropertiesPage(ProxySettings proxySettings) {
        this(proxySettings, null);
    }

    public InternetProxyPropertiesPage(ProxySettings proxySettings, RetryableIOException pendingCallback) {
        super(new FooterPane(DialogMessages.getMessage0(), DialogMessages.getCancelLabel(), AppUrls.faqAnchor19bUrl()));
        this.proxySettings = proxySettings;
        this.pendingCallback = pendingCallback;
    }

    @Override
    public FacadeHeader createHeader() {
        return null;
    }

    @Override
    public String getTitle() {
        return Messages2.getString("InternetProxyPropertiesFacade.title");
    }

    public String getDescription() {
        return Messages2.getString("InternetProxyPropertiesFacade.desc");
    }

    public String getSettingsLabel() {
        return Messages2.getString("InternetProxyPropertiesFacade.settings");
    }

    public boolean isUseProxy() {
        return proxySettings.isUseProxy();
    }

    public String getHostLabel() {
        return Messages2.getString("InternetProxyPropertiesFacade.1");
    }

    public String getProxyHost() {
        return nullToEmpty(proxySettings.getProxyHost());
    }

    public String getPortLabel() {
        return Messages2.getString("InternetProxyPropertiesFacade.2");
    }

    public String getPortText() {
        int port = proxySettings.getProxyPort();
        // Zero or negative ports show an empty field rather than a number.
        return port > 0 ? String.valueOf(port) : "";
    }

    public String getUsernameLabel() {
        return Messages2.getString("InternetProxyPropertiesFacade.3");
    }

    public String getUsername() {
        return nullToEmpty(proxySettings.getProxyUser());
    }

    public String getPasswordLabel() {
        return Messages2.getString("InternetProxyPropertiesFacade.4");
    }

    public String getPassword() {
        return nullToEmpty(proxySettings.getProxyPassword());
    }

    public String getBypassLabel() {
        return Messages2.getString("InternetProxyPropertiesFacade.5");
    }

    public void save(boolean useProxy, String host, String portText, String user, String password) throws ErrorEvent {
        int port = 0;
        // Without a proxy the port text is not parsed at all, so a bad value there is accepted and
        // port 0 is stored.
        if (useProxy) {
            port = parsePort(portText);
        }
        try {
            proxySettings.update(useProxy, host, port, user, password);
            // Reached only when update succeeded; on IOException the callback is left untouched
            // and the failure is wrapped.
            if (pendingCallback != null) {
                pendingCallback.ignore();
            }
        } catch (IOException e) {
            throw new ErrorEvent(Messages2.getString("Error.InternetProxyPropertiesFacade.SaveFailed"), e);
        }
    }

    /**
     * Accepts 1 to 65535; "0" and "70000" fail the range check while "" or "80a" fail parsing, and
     * both give the same NoValidPort error naming the text.
     */
    private int parsePort(String text) throws ErrorEvent {
        try {
            int port = Integer.parseInt(text);
            if (port < 1 || port > 65535) {
                throw new ErrorEvent(Messages2.getString("Error.InternetProxyPropertiesFacade.NoValidPort", text));
            }
            return port;
        } catch (NumberFormatException e) {
            throw new ErrorEvent(Messages2.getString("Error.InternetProxyPropertiesFacade.NoValidPort", text));
        }
    }

    private String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
