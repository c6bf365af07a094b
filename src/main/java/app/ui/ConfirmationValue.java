/*
 * A one-value list whose value reads Confirmed when the wrapped entry has a secondary, and
 * Unconfirmed otherwise, whatever index is asked.
 */
package app.ui;

public class ConfirmationValue extends ValueList {
  private AclEntry2 entry;

  public ConfirmationValue(AclEntry2 ele) {
    super();
    entry = ele;
  }

  public int count() {
    return 1;
  }

  public String getValue(int index) {
    return entry.hasSecondary() ? "Confirmed" : "Unconfirmed";
  }
}
