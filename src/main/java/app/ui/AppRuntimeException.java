/*
 * Package-private unchecked exception that extends RuntimeException and declares no members.
 */
package app.ui;

class AppRuntimeException extends RuntimeException {
}
