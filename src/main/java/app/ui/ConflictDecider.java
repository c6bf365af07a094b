/*
 * Decides how name and content conflicts are handled while files are inserted. It asks the user
 * through ServiceLocator's UI and can remember one answer for later conflicts in the same insert.
 */
package app.ui;

import org.eclipse.swt.widgets.Control;

public class ConflictDecider implements ConflictHandler {

	private Control control;
	/**
	 * Null until the user ticks keep or dismisses the dialog; once set, it answers every later
	 * content conflict without asking.
	 */
	private ConflictMode decision;
	
	private boolean replace;
	private FileInsertTask insertTask;

	public ConflictDecider(Control contol, FileInsertTask insertTask, boolean replace) {
		this.replace = replace;
		this.insertTask = insertTask;
		this.control = contol;
	}

	public ConflictMode resolveRename(Name newName, Name conflictingName) {
		boolean yes = ServiceLocator.getUi().confirm(control,
				Messages2.getString("ReplaceDecider.0"),
				Messages2.getString("ReplaceDecider.question", newName,
						conflictingName));
		return yes ? ConflictMode.RENAME : ConflictMode.SKIP;
	}

	/**
	 * Example: with no remembered decision and a dismissed dialog, this returns SKIP, stores SKIP
	 * and cancels the insert task. Every later call then returns SKIP.
	 */
	public ConflictMode resolveConflict(Name name, ElementKey newContent,
			long newModificationDate, long newSize, ElementKey conflictingContent, long oldModificationDate,
			long oldSize, boolean newVerified) {
		// Identical content keys are resolved by renaming, before any size or date check.
		if (newContent.equals(conflictingContent))
			return ConflictMode.RENAME;
		// Both keys must have type 18, and sizes and modification dates must match exactly, for
		// the new copy to be skipped silently.
		if (newContent.getType() == 18
				&& newContent.getType() == conflictingContent.getType()
				&& oldSize == newSize
				&& oldModificationDate == newModificationDate)
			return ConflictMode.SKIP;
		// A replace is only offered as matching when both types are equal and the new content has
		// been verified.
		boolean typesMatch = (newContent.getType() == conflictingContent
				.getType()) && newVerified;
		if (decision == null) {
			ReplaceDecisionFacade facade = new ReplaceDecisionFacade(name,
					this.replace, typesMatch, oldModificationDate, oldSize);
			ConflictMode result = ServiceLocator.getUi().chooseReplace(control, facade);
			if (result == null) {
				decision = ConflictMode.SKIP;
				insertTask.cancel();
				return decision;
			}
			if (facade.getKeep()) {
				decision = result;
			}
			return result;
		} else {
			// A remembered REPLACE is not reused for a conflict whose types differ or whose new
			// content is unverified.
			if (decision == ConflictMode.REPLACE && !typesMatch)
				return ConflictMode.SKIP;
			return decision;
		}
	}

	public ConflictMode resolveName(Name newName) {
		boolean yes = ServiceLocator.getUi().confirm(control,
				Messages2.getString("ReplaceDecider.link.title"),
				Messages2.getString("ReplaceDecider.link.question", newName));
		return yes ? ConflictMode.RENAME : ConflictMode.SKIP;
	}

	/**
	 * Always true, so callers never stop before the decisions above are made.
	 */
	public boolean shouldProceed() {
		return true;
	}
}
