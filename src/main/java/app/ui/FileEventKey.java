/*
 * Declares an empty interface, used as the key type that FileEventListener receives.
 */
package app.ui;

public interface FileEventKey {

}
