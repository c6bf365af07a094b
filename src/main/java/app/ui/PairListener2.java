/*
 * Response handler with a single onReloaded callback that carries no data.
 */
package app.ui;

public interface PairListener2 extends ResponseHandler {
	void onReloaded();
}
