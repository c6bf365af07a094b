package app.ui;

/**
 * The options a journal is opened with (Journal, JournalOpener, Rebuilder); a rebuilt journal
 * gets the same options as the one it replaces. There are no options to set yet: every journal
 * uses the defaults.
 */
public class Options {

	public Options() {
	}
}
