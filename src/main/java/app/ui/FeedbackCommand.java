/*
 * Implements a shell command: with no arguments it prints usage text, and otherwise it joins the
 * arguments and sends them through ErrorReporter2 as feedback.
 */
package app.ui;

import java.io.PrintStream;

class FeedbackCommand extends ShellCommand {
	final CommandLineHandler owner;

	FeedbackCommand(CommandLineHandler handler) {
		this.owner = handler;
	}

	@Override
	public void runCommand(PrintStream out, String[] args) {
		if (args == null || args.length == 0) {
			out.println("Usage: feedback YOURMESSAGE");
			out.println("Sends your feedback to us (if you are online).");
			out.println("Include you email address if you wish to receive an answer.");
		} else {
			// Arguments are joined with single spaces, so {"hi", "there"} becomes "hi there".
			String msg = StringUtil.join(args, ' ');
			(new ErrorReporter2()).reportError("Linux Feedback", msg);
			out.println("Feedback sent.");
		}
	}
}
