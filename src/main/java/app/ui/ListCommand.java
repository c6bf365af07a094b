package app.ui;

import java.io.PrintStream;
import java.util.Iterator;

/**
 * list PATH: prints the entries of an online folder, folders with a trailing "/".
 */
class ListCommand extends ShellCommand {
	final CommandLineHandler owner;

	ListCommand(CommandLineHandler owner) {
		this.owner = owner;
	}

	@Override
	public void runCommand(PrintStream out, String[] args) {
		if (args.length != 1) {
			out.println("Usage: list PATH");
			out.println("e.g.: list YourAccountName/Test");
			return;
		}
		try {
			AbstractItemNode node = ItemManager.getInstance().fetch(new Path(args[0]), false);
			if (!(node instanceof Folder2)) {
				out.println(node.getNameObject().getName() + "\t" + Formatter.formatSize(node.getSize()));
				return;
			}
			((Folder2) node).awaitLoaded(20000);
			for (Iterator it = ((Folder2) node).getChildren(false).iterator(); it.hasNext();) {
				AbstractItemNode child = ((Item) it.next()).resolveNode();
				try {
					Undeclared.mayThrow(ElementSecurityException.class);
					if (child instanceof Folder2)
						out.println(child.getNameObject().getName() + "/");
					else
						out.println(child.getNameObject().getName() + "\t" + Formatter.formatSize(child.getSize()));
				} catch (ElementSecurityException e) {
					// an entry this user may not read is not listed, as the views hide it
				}
			}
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
