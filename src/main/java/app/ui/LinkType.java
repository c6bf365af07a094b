package app.ui;

/**
 * Kind of a link made by Messages2.createLink; its type is written as the
 * anchor's class, which markExternalLinks looks for.
 */
public enum LinkType {
	/** opens a web page outside the program */
	EXTERNAL("external"),
	/** moves to another place inside the program */
	INTERNAL("internal"),
	/** runs a command of the view that shows the link */
	COMMAND("command");

	private final String type;

	LinkType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
