/*
 * Content error without a message, declared by Content.readFrom.
 */
package app.ui;

public class UnavailableException extends ContentException {
}
