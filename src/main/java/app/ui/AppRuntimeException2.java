/*
 * An unchecked exception with no added state and only the default constructor.
 */
package app.ui;

@SuppressWarnings("serial")
public class AppRuntimeException2 extends RuntimeException{

}
