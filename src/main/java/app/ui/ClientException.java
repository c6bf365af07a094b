/*
 * Base checked exception for client-side failures; the constructors only forward message and cause
 * to Exception.
 */
package app.ui;

public class ClientException extends Exception {

  public ClientException() {
    super();
  }

  public ClientException(String string) {
    super(string);
  }

  public ClientException(Exception e, String string) {
    super(string, e);
  }
  public ClientException(Exception e) {
    super(e);
  }
  
}
