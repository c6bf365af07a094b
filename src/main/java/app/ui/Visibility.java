/*
 * Enumerates visibility levels, each storing a byte value of 0, 1 or 2. getLabel returns
 * "EVisibility." followed by that same number, so the nine constants collapse onto three labels.
 */
package app.ui;

public enum Visibility {

  PRIVATE(0),
  SHARED(1),
  PUBLIC(2),
  SHARED_SUBS(0),
  PUBLIC_SUBS(0),
  SHARED_AND_PUBLIC_SUBS(0),
  SHARED_WITH_PUBLIC_SUBS(1),
  SHARED_BY_PASSWORD(1),
  SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS(1);


  /**
   * Several constants share each value, so a value does not identify a unique constant.
   */
  private byte value;


  private Visibility(int value) {
    this.value = (byte) value;
  }

  public String getLabel() {
    switch (this) {
      case PRIVATE: return "EVisibility.0";
      case SHARED: return "EVisibility.1";
      case PUBLIC: return "EVisibility.2";
      case SHARED_SUBS: return "EVisibility.0";
      case PUBLIC_SUBS: return "EVisibility.0";
      case SHARED_AND_PUBLIC_SUBS: return "EVisibility.0";
      case SHARED_WITH_PUBLIC_SUBS: return "EVisibility.1";
      case SHARED_BY_PASSWORD: return "EVisibility.1";
      case SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS: return "EVisibility.1";
      default:
        throw new StoreException2();
    }
  }

}
