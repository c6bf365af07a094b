/*
 * Response handler that is told when an operation completes.
 */
package app.ui;

public interface ProgressListener4 extends ResponseHandler {

  void onComplete();

}
