package app.ui;

/**
 * Interface with no methods for objects passed to HostResolver.addListener.
 */
public interface ResolverListener {
	
}
