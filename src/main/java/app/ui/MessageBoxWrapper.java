/*
 * Only a shell created here is disposed after open returns; a shell passed in by the caller is
 * left alone. open should be called once, because the created shell is gone after the first call.
 */
package app.ui;

import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/** Wraps swt MessageBox. If shell is not specified it creates a dummy one */
public class MessageBoxWrapper {
	private boolean createdDummyShell;
	private MessageBox msgBox;
	
	public MessageBoxWrapper(int style) {
		this(null, style);
	}

	public MessageBoxWrapper(Shell parent, int style) {
		// The third argument records whether the parent shell was created here.
		this(parent != null ? parent : new Shell(), style, parent == null);
	}
	
	private MessageBoxWrapper(Shell parent, int style, boolean isShellCreated) {
		this.createdDummyShell = isShellCreated;
		this.msgBox = new MessageBox(parent, style);
	}
	
	public int open() {
		int result = msgBox.open();
		if (createdDummyShell) {
			msgBox.getParent().dispose();
		}
		return result;
	}

	public void setMessage(String string) {
		msgBox.setMessage(string);
	}

	public void setText(String string) {
		msgBox.setText(string);
	}
}
