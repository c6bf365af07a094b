/*
 * Holds the question and the answer for one name conflict. getMessage formats the conflict with
 * sizes, choose records a ConflictMode plus the remember flag, and disposeIcons wakes any thread
 * waiting on this object. getDecision stays null until choose is called.
 */
package app.ui;

public class ReplaceDecisionFacade extends app.ui.DialogFacade {

	private boolean keep;
	private boolean newer;
	private Name file;
	private ConflictMode decision;
	private long existingSize, newSize;
	/**
	 * Taken from the constructor's keepable argument.
	 */
	private boolean rememberable;
	
	public ReplaceDecisionFacade(Name file, boolean keepable, boolean newer, long existingSize, long newSize) {
		this.file = file;
		this.newer = newer;
		this.existingSize = existingSize;
		this.newSize = newSize;
		decision = null;
		rememberable = keepable;
	}

	public boolean getNewer() {
		return newer;
	}
	
	public ConflictMode getDecision() {
		return decision;
	}

	public boolean getKeep() {
		return keep;
	}
	
	@Override
	public FacadeHeader createHeader() {

		return null;
	}
	
	@Override
	public String getTitle() {
		return Messages2.getString("ReplaceDecision.title");
	}
	
	public String getMessage() {

		return
			Messages2.getString("ReplaceDecision.text", file,
				formatSizes(existingSize, newSize));
	}

	/**
	 * A zero value leaves its part out. Both zero give "", only incoming gives "(size)", only
	 * existing gives "(timestamp)", and both give "(incoming size, existing timestamp)".
	 */
	private String formatSizes(long existing, long incoming) {
		if (existing == 0)
			if (incoming == 0)
				return "";
			else
				return "(" + Formatter.formatSize(incoming) + ")";
		else
			if (incoming == 0)
				return "(" + Formatter.formatTimestamp(existing) + ")";
			else
				return
					"(" +
					Formatter.formatSize(incoming) + ", " +
					Formatter.formatTimestamp(existing) +
					")";
	}
	
	/**
	 * Overwrite wins over insert, and insert wins over skip. With all three false and assertions
	 * off, the decision still falls through to SKIP.
	 */
	public void choose(boolean overwrite, boolean insert, boolean skip, boolean keep) {
		if (overwrite)
			decision = ConflictMode.REPLACE;
		else
		if (insert)
			decision = ConflictMode.RENAME;
		else {
			assert skip;
			decision = ConflictMode.SKIP;
		}
		this.keep = keep;
	}
	
	@Override
	public synchronized void disposeIcons() {
		super.disposeIcons();
		notifyAll();
	}
	
	public String getReplaceOption() {
		return Messages2.getString("ReplaceDecision.option.replace");
	}
	
	public String getInsertOption() {
		return Messages2.getString("ReplaceDecision.option.insert");
	}
	
	public String getSkipOption() {
		return Messages2.getString("ReplaceDecision.option.skip");
	}

	public String getRememberLabel() {
		return Messages2.getString("ReplaceDecision.remember");
	}
	
	public boolean getRememberable() {
		return rememberable;
	}
}
