/*
 * Names five navigation targets as plain constants with no fields or methods.
 */
package app.ui;

public enum NavigationTarget {

  LOGIN, DECIDE, BROWSE, RESTORE, CLEANUP;

}
