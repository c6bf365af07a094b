/*
 * An IOException with no message or cause, told apart only by its type.
 */
package app.ui;

import java.io.IOException;

public class StreamException extends IOException {
  
  public StreamException() {
    super();
  }
}
