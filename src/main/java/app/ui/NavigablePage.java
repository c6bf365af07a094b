package app.ui;

/**
 * A wizard page that tells which step its OK and Cancel buttons lead to; a negative index closes
 * the wizard.
 */
public interface NavigablePage {

	int getNextPage();

	int getCancelPage();
}
