package app.ui;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

/**
 * download SOURCE DEST: saves an online file into a local directory.
 */
class DownloadCommand extends ShellCommand {
	final CommandLineHandler owner;

	DownloadCommand(CommandLineHandler owner) {
		this.owner = owner;
	}

	@Override
	public void runCommand(PrintStream out, String[] args) {
		if (args.length != 2) {
			out.println("Usage: download [SOURCE] [DEST]");
			out.println("e.g.: download YourAccountName/Test/test.mp3 /home/you/Music");
			return;
		}
		File dir = new File(args[1]);
		if (!dir.isDirectory()) {
			out.println(dir.getAbsolutePath() + " is no directory");
			return;
		}
		try {
			AbstractItemNode node = ItemManager.getInstance().fetch(new Path(args[0]), false);
			if (!(node instanceof ManagedFile)) {
				out.println(args[0] + " is no file");
				return;
			}
			ManagedFile file = (ManagedFile) node;
			File saved = file.obtainStream().saveTo(dir, file.getNameObject(), false, new NullTaskListener());
			out.println("Downloaded " + args[0] + " to " + saved.getAbsolutePath());
		} catch (FileException e) {
			out.println(e.getFile().getAbsolutePath() + " exists already");
		} catch (TaskAbortException e) {
			return;
		} catch (InterruptedException e) {
			owner.printProblem(out, e);
			Thread.currentThread().interrupt();
		} catch (IOException e) {
			owner.printProblem(out, e);
		} catch (ErrorEvent e) {
			owner.printProblem(out, e);
		} catch (ItemException e) {
			owner.printProblem(out, e);
		} catch (ItemConflictException e) {
			owner.printProblem(out, e);
		} catch (NoMatchException e) {
			owner.printProblem(out, e);
		} catch (InvalidFileNameException e) {
			owner.printProblem(out, e);
		}
	}
}
