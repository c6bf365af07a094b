/*
 * Three message severities: information, error and warning.
 */
package app.ui;

public enum MessageType {
	INFO,
	ERROR,
	WARNING
}
