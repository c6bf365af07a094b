/*
 * Single-method interface that returns a source connection endpoint.
 */
package app.ui;

public interface NodeInfoProvider {

	ConnectionEndpoint getSource();

}
