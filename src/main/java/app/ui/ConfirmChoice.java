/*
 * Four answers to a prompt, combining yes or no with whether the answer is remembered.
 */
package app.ui;

public enum ConfirmChoice {
  YES, NO, ALWAYS_YES, ALWAYS_NO;

  public boolean isYes() {
    return this == YES || this == ALWAYS_YES;
  }

  public boolean isAlways() {
    return this == ALWAYS_NO || this == ALWAYS_YES;
  }

  public static ConfirmChoice of(final boolean yes, final boolean always) {
    // For example, of(true, false) gives YES and of(false, true) gives ALWAYS_NO.
    return yes ? always ? ALWAYS_YES : YES : always ? ALWAYS_NO : NO;
  }
}
