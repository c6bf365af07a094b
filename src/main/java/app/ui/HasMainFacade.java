/*
 * Gives access to the MainFacade used for sidebar, session and error reporting.
 */
package app.ui;

public interface HasMainFacade {

	MainFacade getMainFacade();

}
