/*
 * Declares no members of its own; it only extends KeyHolder.
 */
package app.ui;

public interface ActionMarker extends KeyHolder {

}
