/*
 * Element error whose user message asks the user to log in; recreate returns the superclass's
 * recreation, cast back to this type.
 */
package app.ui;

public class NotLoggedInException extends ElementException {
   
   public NotLoggedInException getLoggedIn() {
      return (NotLoggedInException)super.recreate();
   }
   
   public String getUserMessage() {
      return Messages2.getString("Error.NotLoggedInException.LogIn");
   }

   public SerializableException recreate() {
      return getLoggedIn();
   }
}
