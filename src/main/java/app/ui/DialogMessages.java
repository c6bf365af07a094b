/*
 * Static accessors for dialog button labels and messages. Every method looks its text up by key in
 * Messages2 on each call, so the current message source is used. The numbered getters expose keys
 * with no descriptive name.
 */
package app.ui;

public class DialogMessages {

	public static String getOkLabel() {
		return Messages2.getString("IDialogMessages.Ok"); //$NON-NLS-1$
	}

	public static String getMessage0() {
		return Messages2.getString("IDialogMessages.0"); //$NON-NLS-1$
	}

	public static String getCancelLabel() {
		return Messages2.getString("IDialogMessages.1"); //$NON-NLS-1$
	}

	public static String getMessage2() {
		return Messages2.getString("IDialogMessages.2"); //$NON-NLS-1$
	}

	public static String getMessage3() {
		return Messages2.getString("IDialogMessages.3"); //$NON-NLS-1$
	}

	public static String getMessage4() {
		return Messages2.getString("IDialogMessages.4"); //$NON-NLS-1$
	}

	/**
	 * Unlike the getters, this is read once when the class initializes, so a later change to the
	 * message source is not reflected here.
	 */
	public static final String unavailableName = Messages2.getString("IDialogMessages.5"); //$NON-NLS-1$

	public static String getMessage6() {
		return Messages2.getString("IDialogMessages.6"); //$NON-NLS-1$
	}

	public static String getCloseLabel() {
		return Messages2.getString("IDialogMessages.Close"); //$NON-NLS-1$
	}

	public static String getYesLabel() {
		return Messages2.getString("IDialogMessages.Yes"); //$NON-NLS-1$
	}

	public static String getNoLabel() {
		return Messages2.getString("IDialogMessages.No"); //$NON-NLS-1$
	}

	public static String getCopyLinkLabel() {
		return Messages2.getString("IDialogMessages.CopyLink"); //$NON-NLS-1$
	}

	public static String getAddLabel() {
		return Messages2.getString("IDialogMessage.Add"); //$NON-NLS-1$
	}

	public static String getSetupLabel() {
		return Messages2.getString("IDialogMessages.Setup"); //$NON-NLS-1$
	}

	public static String nextLabel() {
		return Messages2.getString("IDialogMessages.Next"); //$NON-NLS-1$
	}

	public static String finishLabel() {
		return Messages2.getString("IDialogMessages.Finish"); //$NON-NLS-1$
	}

}
