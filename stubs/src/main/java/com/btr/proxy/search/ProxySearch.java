/*
 * An adapter, not a copy of the original library: the older proxy-detection package the client
 * imports (com.btr.proxy.search) is not served by any registry. This class keeps that name and
 * hands every call on to the served proxy-vole library (com.github.markusbernhardt.proxy), which
 * does the same work. Only the members the client calls are here.
 */
package com.btr.proxy.search;

import java.net.ProxySelector;

public class ProxySearch {

	/**
	 * Where to look for proxy settings; each maps to the proxy-vole strategy of the same name.
	 */
	public enum Strategy {
		OS_DEFAULT(com.github.markusbernhardt.proxy.ProxySearch.Strategy.OS_DEFAULT),
		FIREFOX(com.github.markusbernhardt.proxy.ProxySearch.Strategy.FIREFOX),
		IE(com.github.markusbernhardt.proxy.ProxySearch.Strategy.IE),
		ENV_VAR(com.github.markusbernhardt.proxy.ProxySearch.Strategy.ENV_VAR),
		JAVA(com.github.markusbernhardt.proxy.ProxySearch.Strategy.JAVA);

		private final com.github.markusbernhardt.proxy.ProxySearch.Strategy target;

		Strategy(com.github.markusbernhardt.proxy.ProxySearch.Strategy target) {
			this.target = target;
		}
	}

	private final com.github.markusbernhardt.proxy.ProxySearch delegate = new com.github.markusbernhardt.proxy.ProxySearch();

	public ProxySearch() {
	}

	/**
	 * Strategies are asked in the order they were added.
	 */
	public void addStrategy(Strategy strategy) {
		delegate.addStrategy(strategy.target);
	}

	/**
	 * A selector built from the first strategy that finds settings, or null if none does.
	 */
	public ProxySelector getProxySelector() {
		return delegate.getProxySelector();
	}
}
