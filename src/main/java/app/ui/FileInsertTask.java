/*
 * Handles insert conflicts and naming for one insert operation, bound to a UI control. It creates
 * helper objects lazily and lets cancelling also cancel an attached progress task.
 */
package app.ui;

import org.eclipse.swt.widgets.Control;

public class FileInsertTask extends DefaultConflictHandler {

	private boolean replace;
	Control control;
	
	private ProgressTask progress;
	private AvatarResizer conflictResolver;
	private boolean cancelled;

	/**
	 * Only this constructor attaches a progress task. The task's listener must be a ProgressView
	 * so its control can be taken.
	 */
	public FileInsertTask(ProgressTask progress, boolean replace) {
		this(((ProgressView) progress.getListener()).getControl(), replace);
		this.progress = progress;
	}

	public FileInsertTask(Control control, boolean replace) {
		super();
		this.control = control;
		this.replace = replace;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * The resizer is created on first use and then shared with acceptName, using the replace flag
	 * given at construction.
	 */
	public int getResultFlags(ConvertOptions info) {
		if (conflictResolver == null)
			conflictResolver = new AvatarResizer(App.getController(), replace);
		return conflictResolver.resize(control, info);
	}

	public boolean acceptName(String name) {
		if (conflictResolver == null)
			conflictResolver = new AvatarResizer(App.getController(), replace);
		return conflictResolver.isValidImage(control, name);
	}

	/**
	 * Stores the ConflictDecider in the inherited next field on first call, so all later calls get
	 * the same decider and its remembered decision.
	 */
	public ConflictHandler getDelegate() {
		if (next == null)
			next = new ConflictDecider(control, this, replace);
		return next;
	}

	protected Name parseNameSafe(String filename) throws TaskAbortException {
		try {
			// name parsing may fail without declaring it
			if (false) {
				throw (InvalidFileNameException) null;
			}
			// Whether the typed name is safe selects the ".true" or ".false" message keys. The
			// proposed text is the sanitized form of the name.
			boolean safe = Name.isSafeName(filename);
			InsertNameValidator in = new InsertNameValidator(this,
					Messages2.getString("InsertSupport.0." + safe),
					Messages2.getString("InsertSupport.filename." + safe, filename),
					Name.fromSanitized(filename).getName());
			// Blocks until the prompt runnable has run, then reads whatever value the dialog
			// holds.
			ServiceLocator.syncExec(new InsertRequestRunnable(this, in));
			String string = in.getValue();
			return new Name(string);
		} catch (InvalidFileNameException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Without a progress task only the flag is set. With one, its finished flag is set too, so its
	 * later updates abort.
	 */
	public void cancel() {
		cancelled = true;
		if(progress != null)
			progress.cancel();
	}
}
