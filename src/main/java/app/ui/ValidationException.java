/*
 * A checked exception that carries only a message.
 */
package app.ui;

public class ValidationException extends Exception {

  public ValidationException(String message) {
    super(message);
  }

}
