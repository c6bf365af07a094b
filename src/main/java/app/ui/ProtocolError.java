/*
 * Unchecked exception that adds no fields, constructors or methods.
 */
package app.ui;

public class ProtocolError extends RuntimeException {
}
