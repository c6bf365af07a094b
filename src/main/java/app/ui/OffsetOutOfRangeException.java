/*
 * Checked exception that AppendOnlyFile throws when an end offset exceeds the file length.
 */
package app.ui;

public class OffsetOutOfRangeException extends Exception {
  public OffsetOutOfRangeException(String message) {
    super(message);
  }
}
