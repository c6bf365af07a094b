package app.ui;

/**
 * target is a token's inner key, or ElementKey.ROOT_NINE when ShareIndex.grantAll completes.
 */
public abstract interface ShareCallback {

  /**
   * Called when the share processing has finished.
   */
  public void onComplete(ElementKey target);
  
}
