package app.ui;

/**
 * Callback that receives a QuotaChange value from an element.
 */
public interface ValueListener extends ElementListener {
  void onValue(QuotaChange _qc);
}
