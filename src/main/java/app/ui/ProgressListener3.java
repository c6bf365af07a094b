/*
 * Callback receiving a status text for a given host.
 */
package app.ui;

public interface ProgressListener3 {

	void update(String host, String status);

}
