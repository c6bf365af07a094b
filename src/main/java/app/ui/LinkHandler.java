/*
 * Submits an array of recent links with two signatures and reports progress to the given listener.
 */
package app.ui;

public interface LinkHandler {

  void submitRecents(ProgressListener4 submitRecentsCallback,
      Link5[] recentLinks, Signature signingKeySignature,
      Signature publishServiceKeySignature);

}
