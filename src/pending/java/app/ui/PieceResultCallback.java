/*
 * Listener whose single callback receives a SessionKey2 together with HashBuckets.
 */
package app.ui;

public interface PieceResultCallback extends ElementListener {
  public void onResult(SessionKey2 info,
      HashBuckets header);
}
