/*
 * An unchecked exception that carries no message or cause of its own.
 */
package app.ui;

public class FatalRuntimeException extends RuntimeException {
}
