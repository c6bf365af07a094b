/*
 * Thrown by Content.download when a content type does not support downloading.
 */
package app.ui;

@SuppressWarnings("serial")
public class UnsupportedContentException extends Exception {
}
