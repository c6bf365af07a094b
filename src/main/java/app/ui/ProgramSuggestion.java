/*
 * Dialog that suggests a program for opening a file. The type byte picks the content: type 1 sets
 * a program description with a marked external link and its own subtitle, while every other type
 * gets only a generic subtitle. The header shows the filename and subtitle. The caller records the
 * user's choice with accept and reads it back through getResult.
 */
package app.ui;

public class ProgramSuggestion extends DialogFacade {
	private String filename;
	private String subtitle;
	private String url;
	private String program;
	private boolean accepted;

	private byte type;

	public ProgramSuggestion(String filename, byte type) {
		super(
				new FooterPane(
						Messages2.getString("ProgramSuggestionFacade.0"), Messages2.getString("ProgramSuggestionFacade.1")));
		this.filename = filename;
		this.type = type;
		this.accepted = false;
		// initContent switches on type, so it has to run after type is assigned.
		initContent();
	}

	@Override
	public FacadeHeader createHeader() {
		return new FacadeHeader(Messages2.getString(
				"ProgramSuggestionFacade.header.title", filename),
				Messages2.getString(
						"ProgramSuggestionFacade.header.subtitle", subtitle));
	}

	private void initContent() {
		switch (type) {
		case 1:
			url = "http://www.videolan.org/";
			// Only this case sets url and program; for other types program stays null, and
			// buildMessage then leaves out the program line.
			program = Messages2.markExternalLinks(Messages2.getString("ProgramSuggestionFacade.6", Messages2.createLink(LinkType.EXTERNAL, url)));
			subtitle = Messages2.getString("ProgramSuggestionFacade.8");
			break;

		default:
			subtitle = Messages2.getString("ProgramSuggestionFacade.9");
			break;
		}
	}

	@Override
	public String getTitle() {
		return Messages2.getString("ProgramSuggestionFacade.10");
	}

	public String buildMessage() {
		String msg = Messages2.getString("ProgramSuggestionFacade.11");
		if (program != null) {
			msg += "\n"
					+ Messages2.getString("ProgramSuggestionFacade.program.msg", program);
		}
		// The closing text always follows a blank line, whether or not a program line was added.
		return msg + "\n" + "\n" + Messages2.getString("ProgramSuggestionFacade.14");
	}

	public void accept() {
		this.accepted = true;
	}

	/**
	 * Stays false until accept is called; nothing here resets it.
	 */
	public boolean getResult() {
		return this.accepted;
	}
}
