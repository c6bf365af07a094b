/*
 * Holds the NAT settings of the connection preferences: the local port, the external address and
 * the latest NAT check result or connection error. The constructor reads them from the current
 * network connection, ApplyNatPortTask later replaces the result through setState, and save
 * validates the edited port and address, writes changes to the TransferSettings and saves the NAT
 * switch.
 */
package app.ui;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;

import org.eclipse.swt.widgets.Shell;

public class NatPropertiesPage extends ControlUpdater {
    private int port;
    private String externalAddress;
    private TypedAddress natResult;
    private Exception exception;
    TransferSettings connection;
    private Property natSwitch;
    private InternetProxyPropertiesPage proxyPropertiesPage;

    public NatPropertiesPage(TransferSettings connection, StorageQuota quota) {
        try {
            // Without a connection the page keeps the exception instead of a result, and
            // getErrorText shows it.
            setState(connection, DataApplication.currentNetwork().getConnection().open(), null);
        } catch (NotConnectedException notConnected) {
            setState(connection, null, notConnected);
        }
        try {
            externalAddress = connection.getBindAddress();
            // A configured bind address wins; only without one is the connection's local address
            // consulted.
            if (externalAddress == null) {
                InetSocketAddress address = DataApplication.currentNetwork().getConnection().getLocalSocketAddress();
                InetAddress inetAddr = address == null ? null : address.getAddress();
                // An absent, loopback, wildcard, link-local or multicast address is replaced by
                // the internal address ConnectionAnalyzer2 derives from the settings.
                if (inetAddr == null || inetAddr.isLoopbackAddress() || inetAddr.isAnyLocalAddress() || inetAddr.isLinkLocalAddress()
                        || inetAddr.isMulticastAddress()) {
                    externalAddress = ConnectionAnalyzer2.getInternalAddress(connection);
                } else {
                    externalAddress = inetAddr.getHostAddress();
                }
            }
        } catch (IOException ioe) {
            // The field then shows the failure text in place of an address, and save compares the
            // edited address with this text.
            externalAddress = ioe.getMessage() == null ? ioe.toString() : ioe.getMessage();
        }
        assert externalAddress != null;
        // Assigned after setState, which is why setState uses its parameter and not this field.
        this.connection = connection;
        this.natSwitch = new NatSwitchSetting(this, Messages2.getString("NATProperties.Comp"), Messages2.getString("NATProperties.Comp.tooltip"),
                2048, quota);
    }

    /**
     * Called from the constructor and from ApplyNatPortTask; each call builds a fresh proxy page
     * and rereads the local port from the given settings.
     */
    void setState(TransferSettings connection, TypedAddress natResult, NotConnectedException exception) {
        this.proxyPropertiesPage = new InternetProxyPropertiesPage(new ProxySettings(AppContext.applicationInfo));
        this.port = connection.getLocalPort();
        this.natResult = natResult;
        this.exception = exception;
    }

    public InternetProxyPropertiesPage getProxyPropertiesPage() {
        return proxyPropertiesPage;
    }

    public String getPortText() {
        return Integer.toString(port);
    }

    public String getErrorText() {
        // With a result its owner's text is shown; without one the exception's message, or its
        // toString when the message is null.
        return natResult == null ? exception.getMessage() == null ? exception.toString() : exception.getMessage() : natResult.getOwner().toString();
    }

    public String getExternalAddress() {
        return externalAddress;
    }

    /**
     * Null gets its own text; otherwise the checks run direct, then hole punch, then bad, and a
     * result matching none throws StoreException2.
     */
    public String describeNatResult(TypedAddress natResult) {
        if (natResult == null)
            return Messages2.getString("NATPropertiesFacade.trade4");
        if (natResult.isDirectType()) {
            return Messages2.getString("NATPropertiesFacade.trade1");
        }
        if (natResult.isHolePunch()) {
            return Messages2.getString("NATPropertiesFacade.trade2");
        }
        if (natResult.isBadType()) {
            return Messages2.getString("NATPropertiesFacade.trade3");
        }
        throw new StoreException2(natResult);
    }

    public String getPortTextLabel() {
        return Messages2.getString("NATPropertiesFacade.9");
    }

    public String getExternalAddressLabel() {
        return Messages2.getString("NATPropertiesFacade.10");
    }

    public String getErrorTextLabel() {
        return Messages2.getString("NATPropertiesFacade.14");
    }

    public String getCheckButtonText() {
        return Messages2.getString("NATPropertiesFacade.12");
    }

    public ConnectionCheckTask createApplyTask() {
        return new ApplyNatPortTask(this);
    }

    public void save(Shell shell, String portText, String address) throws ErrorEvent {
        try {
            int value = Integer.parseInt(portText);
            boolean hasChanges = false;
            // Only 1025 to 65535 pass: "1024" is rejected, "8080" accepted.
            if (value <= 1024 || value > 65535) {
                throw new ErrorEvent(Messages2.getString("Error.NATPropertiesFacade.NoValidPort", portText), false);
            }
            // Compared with the port read in setState, so only a real change is written.
            if (value != port) {
                connection.setLocalPort(value);
                hasChanges = true;
            }
            // Any text differing from the shown address, including when that shows derived or
            // failure text, is written as the new bind address.
            if (!externalAddress.equals(address)) {
                connection.setBindAddress(address);
                hasChanges = true;
            }
            // The switch is saved in every case, but its change alone does not trigger the restart
            // message.
            natSwitch.save();
            if (hasChanges) {
                ServiceLocator.getUi().showMessage(shell, Messages2.getString("ConnectionSettings.restart.title"),
                        Messages2.getString("ConnectionSettings.restart.msg"));
            }
        } catch (NumberFormatException e) {
            throw new ErrorEvent(Messages2.getString("Error.NATPropertiesFacade.NoValidPort", portText), false);
        } catch (UnknownHostException e) {
            throw new ErrorEvent(e);
        }
    }

    public Property getNatSwitch() {
        return natSwitch;
    }

    public boolean isNatDisabled() {
        // Disabled is the inverse of the switch value, which must be a Boolean.
        return !((Boolean) natSwitch.getValue()).booleanValue();
    }

    public void showNatHelp(Shell shell) {
        ServiceLocator.getService(ExternalBrowser.class).openPath(shell.getDisplay(), AppUrls.faqAnchor16cUrl());
    }

    public TypedAddress getNatResult() {
        return natResult;
    }
}
