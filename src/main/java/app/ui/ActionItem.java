package app.ui;

import org.eclipse.swt.widgets.Shell;

/**
 * Holds a view message, a read-only flag, an optional program path and skip/force flags. Only the
 * constructors set these values, and skipped starts false in all of them.
 */
public class ActionItem {
	private boolean readOnly;
	private boolean skipped = false;
	private boolean forced = false;
	private String message;
	private String programPath;
	
	/**
	 * Creates a new ActionItem.
	 * 
	 * @param message	the message that should appear in the view.
	 * @param readOnly	read-only flag.
	 */
	public ActionItem(String message, boolean readOnly) {
		super();
		this.message = message;
		this.readOnly = readOnly;
	}
	
	public ActionItem(String message, boolean readOnly, String programPath) {
		super();
		this.message = message;
		this.readOnly = readOnly;
		this.programPath = programPath;
		this.skipped = false;
		this.forced = false;
	}
	
	/**
	 * The forceMove argument becomes the forced flag.
	 */
	public ActionItem(String message, boolean readOnly, boolean forceMove, String programPath) {
		super();
		this.message = message;
		this.readOnly = readOnly;
		this.programPath = programPath;
		this.skipped = false;
		this.forced = forceMove;
	}

	/**
	 * Returns the read-only flag.
     *
	 * @return the read-only flag
	 */
	public boolean isFlagged() {
		// Despite its name, this returns the read-only flag given at construction.
		return readOnly;
	}
	
	/**
	 * Retrieves the message.
     *
	 * @return the message text
	 */
	public String getMessage() {
		return message;
	}
	
	/**
	 * True only when a program path was passed; the two-argument constructor leaves it null.
	 */
	public boolean hasProgramPath() {
		if (programPath != null) {
			return true;
		} else {
			return false;
		}
	}
	
	public String getProgramPath() {
		return programPath;
	}
	
	public void setMessage(String message) {}

	public Action2 getAction() {
		return null;
	}

	public boolean isSkipped() {
		return this.skipped;
	}
	
	public boolean isForced() {
		return this.forced;
	}
	
	public String getHelpText() {
		return null;
	}
	
	public void showDialog(Shell shell) {}
}
