/*
 * Adds cancel, finish and header-update callbacks to ControlListener2. DialogFacade requires
 * listeners of this type.
 */
package app.ui;

public interface HeaderListener extends ControlListener2 {

	void onCancel();

	void updateHeader();

	void onFinish();
}
