/*
 * Holds HTTP proxy settings read from and saved to the application's properties, and turns them
 * into a java.net.Proxy. The useProxy string has three meanings: exactly "true" means use the
 * proxy, "never" means none is configured, and any other value, including null, counts as
 * configured but unused. update changes all values and then calls save, and withAddress copies the
 * settings with a different host and port.
 */
package app.ui;
import java.io.IOException;

import com.lanladex.loader2.service.ESystem;
import com.lanladex.loader2.service.IApplicationInfo;

import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.Proxy;

public class ProxySettings implements Cloneable {
	private String useProxy;
	private String proxyHost;
	private int proxyPort;
	private String proxyUser;
	private String proxyPassword;
	private IApplicationInfo appInfo;

	public ProxySettings(IApplicationInfo appInfo) {
		if (appInfo != null) {
			this.appInfo = appInfo;
			useProxy = appInfo.getProperty("http.useProxy");
			proxyHost = appInfo.getProperty("http.proxyHost");
			proxyUser = appInfo.getProperty("http.proxyUser");
			proxyPassword = appInfo.getProperty("http.proxyPassword");
			String proxyPortStr = appInfo.getProperty("http.proxyPort");
			// A missing or unparsable port leaves proxyPort at 0.
			if (proxyPortStr != null)
				try {
					proxyPort = Integer.parseInt(proxyPortStr);
				} catch (NumberFormatException e) {
				}
		} else {
			// Without appInfo, every field but useProxy stays null or 0.
			useProxy = "never";
		}

	}

	public void setUseProxy(boolean use) {
		// Writes "true" or "false", so after any call isProxyConfigured returns true.
		useProxy = Boolean.toString(use);
	}

	public boolean isUseProxy() {
		return "true".equals(useProxy);
	}

	public boolean isProxyConfigured() {
		return !"never".equals(useProxy);
	}

	public String getProxyHost() {
		return this.proxyHost;
	}

	public int getProxyPort() {
		return this.proxyPort;
	}

	public String getProxyUser() {
		return proxyUser;
	}

	public String getProxyPassword() {
		return proxyPassword;
	}

	public boolean isLegacyWindows() {
		ESystem system = this.appInfo == null ? null : this.appInfo.getSystem();
		if (system == ESystem.XP || system == ESystem.VISTA)
			return true;
		return false;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only useProxy and proxyHost are hashed; equal objects still share a hash because equals
		// also compares those two.
		result = prime * result + ((useProxy == null) ? 0 : useProxy.hashCode());
		result = prime * result + ((proxyHost == null) ? 0 : proxyHost.hashCode());
		return result;
	}

	/**
	 * equal if both use or do not use a proxy and have the same proxy host and
	 * port
	 */
	@Override
	public boolean equals(Object obj) {
		ProxySettings other = (ProxySettings) obj;
		return equals(useProxy, other.useProxy) && equals(other.getProxyHost(), getProxyHost())
				&& other.getProxyPort() == getProxyPort();
	}

	/**
	 * Null-safe comparison: two nulls are equal, one null is not.
	 */
	public static boolean equals(Object one, Object two) {
		if (one == two)
			return true;
		if (one == null || two == null)
			return false;
		return one.equals(two);
	}

	public void save() throws IOException {
		try {
			// useProxy is always written; the rest only when using a proxy, and null values or a
			// port of 0 are skipped, so earlier stored values remain.
			appInfo.saveProperty("http.useProxy", useProxy);
			if (isUseProxy()) {
				if (proxyHost != null)
					appInfo.saveProperty("http.proxyHost", proxyHost);
				if (proxyPort != 0)
					appInfo.saveProperty("http.proxyPort", Integer.toString(proxyPort));
				if (proxyUser != null)
					appInfo.saveProperty("http.proxyUser", proxyUser);
				if (proxyPassword != null)
					appInfo.saveProperty("http.proxyPassword", proxyPassword);
			}
		} catch (Throwable t) {
			// Rethrows the saveProperty failure unchanged, checked or not.
			throw sneakyThrow(t);
		}
	}

	public void update(boolean useProxy, String proxyHost, int proxyPort, String proxyUser, String proxyPassword) throws IOException {
		setUseProxy(useProxy);
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
		this.proxyUser = proxyUser;
		this.proxyPassword = proxyPassword;
		save();
	}

	public ProxySettings withAddress(InetSocketAddress address) {
		try {
			final ProxySettings result = (ProxySettings) clone();
			// The clone copies fields; InetSocketAddress.getHostName may do a reverse lookup for
			// address-only inputs.
			result.proxyHost = address.getHostName();
			result.proxyPort = address.getPort();
			return result;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	public Proxy toJavaProxy() {
		if (!isUseProxy() || proxyHost == null) {
			return Proxy.NO_PROXY;
		} else {
			// Installs a process-wide default Authenticator, which answers every later proxy
			// credential request in the JVM.
			Authenticator.setDefault(new ProxyAuthenticator(proxyUser, proxyPassword));
			return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
		}
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}
}
