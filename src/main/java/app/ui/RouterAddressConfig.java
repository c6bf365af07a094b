package app.ui;

import java.io.IOException;

/**
 * Wraps settings so that the UI can set an "autodetect router" flag if
 * possible. On save, the address is detected or reset to the loopback
 * address and written back into the wrapped settings.
 */
public class RouterAddressConfig {

	private final ServerConfig settings;
	private boolean autoDetect;

	public RouterAddressConfig(ServerConfig dataSource) {
		settings = dataSource;
		// Any address other than loopback counts as autodetect on. The wrapped address must not be
		// null here.
		autoDetect = !getAddress().equals("127.0.0.1");
	}

	public void setAutoDetect(boolean b) {
		autoDetect = b;
	}

	public boolean isAutoDetect() {
		return autoDetect;
	}

	public String getAddress() {
		return settings.getAddress();
	}

	public void setAddress(String a) {
		settings.setAddress(a);
	}

	public int getPort() {
		return settings.getPort();
	}

	public void save() throws IOException, InterruptedException, NotLoggedInException {
		String oldAddr = settings.getAddress();
		int oldPort = settings.getPort();
		if (autoDetect) {
			try {
				setAddress(ConnectionAnalyzer2.getInternalAddress(Settings2.get().getWriter().getTransferSettings()));
			} catch (IOException e) {
				setAddress("127.0.0.1");
			}
		} else {
			setAddress("127.0.0.1");
		}
		String newAddr = settings.getAddress();
		int newPort = settings.getPort();
		// Settings are persisted and pushed only when the address or port changed. The address
		// comparison ignores case.
		if (!oldAddr.equalsIgnoreCase(newAddr) || oldPort != newPort) {
			Settings2.get().getWriter().save();
			App.getInstance().applySettings(settings);
		}
	}

}
