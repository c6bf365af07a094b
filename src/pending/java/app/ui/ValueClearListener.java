package app.ui;

/**
 * Callback that receives a QuotaChange when a value is cleared.
 */
public interface ValueClearListener extends ElementListener {
  void onClear(QuotaChange _qc);
}
