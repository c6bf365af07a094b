/*
 * Contract for resolving a host name and service to socket endpoints, with listeners that callers
 * can register.
 */
package app.ui;

public interface HostResolver {

	SocketEndpoint[] resolve(String hostName, String service) throws QuickRetryException;
	
	void addListener(ResolverListener resolverListener);
}
