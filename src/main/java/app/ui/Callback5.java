/*
 * Single-method callback that AbstractFileTask runs once its task completes.
 */
package app.ui;

public interface Callback5 {
	void onComplete();
}
