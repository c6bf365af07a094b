package app.ui;

import java.io.File;
import java.io.PrintStream;
import java.util.List;

/**
 * upload [SOURCE] [DEST]
 */
class UploadCommand extends ShellCommand {

	final CommandLineHandler context;
	
	UploadCommand(CommandLineHandler handler) {
		context = handler;
	}
	
	@Override
	public void runCommand(PrintStream out, String[] args) {
		// Exactly two arguments are needed: the source and the destination.
		if(args.length != 2) {
			out.println("Usage: upload [SOURCE] [DEST]");
			out.println("e.g.: upload test.mp3 YourAccountName/Test");
			out.println("or    upload test.mp3 YourAccountName/Test/another_test.mp3");
		}
		else {
			try {
				// resolve the destination folder; if it does not exist, its parent is used
				Folder2 parentFolder;
				Path dest = new Path(args[1]);
				Object desturi = null;
				String cargo = args[0];
				// The destination is fetched as an existing folder first. If that fails with
				// ItemException or ItemConflictException, its parent is used, and cargo becomes
				// the destination's leaf name. That name is used in the printed message.
				try {
					desturi = ItemManager.getInstance().fetch(dest, false);
				} catch (ItemException e) {
					cargo = dest.getLeafName().getName();
					Path parent = dest.getParent();
					desturi = ItemManager.getInstance().fetch(parent, false);
				} catch (ItemConflictException e) {
					cargo = dest.getLeafName().getName();
					Path parent = dest.getParent();
					desturi = ItemManager.getInstance().fetch(parent, false);
				}
				
				// The fetched item must be a Folder2; otherwise the cast throws, and that is not
				// caught here.
				parentFolder = (Folder2) desturi;
			
				parentFolder.getChildAt(0);
				// This line prints before the import runs; any problems are reported after it.
				out.println("Uploaded " + cargo + " into " + parentFolder.getDefaultPath());
				
				String filename = args[0];
				File file = new File(filename);
				
				FileTargetFactory settings = new FileTargetFactory(this, null);
				CopyPermissionCheck permissionCheck = new CopyPermissionCheck(null);
				List<Object> errors = new FileImporter(settings, permissionCheck, null).importFiles(parentFolder, file);
				
				// All errors are merged into one: the first becomes the head and the rest are
				// added to it. Entries that are not ErrorEvents are wrapped, so each entry
				// must be a Throwable.
				if (errors.size() > 0) {
					ErrorEvent err;
					if (errors.get(0) instanceof ErrorEvent) {
						err = (ErrorEvent) errors.get(0);
					} else {
						err = new ErrorEvent((Throwable) errors.get(0));
					}
					
					for (int i = 1; i < errors.size(); i++) {
						if (errors.get(i) instanceof ErrorEvent) {
							err.addException((ErrorEvent) errors.get(i));
						} else {
							err.addException(new ErrorEvent((Throwable) errors.get(i)));
						}
					}
					
					context.printProblem(out, err);
				}
			} catch (NoMatchException e) {
				context.printProblem(out, e);
			} catch (ClientException e) {
				context.printProblem(out, e);
			} catch (InvalidFileNameException e) {
				context.printProblem(out, e);
			} catch (InterruptedException e) {
				context.printProblem(out, e);
				// Restores the interrupt flag so that callers still see the interrupt.
				Thread.currentThread().interrupt();
			} catch (QuotaExceededException e) {
				context.printProblem(out, e);
			} catch (TaskAbortException e) {
				// An abort ends the command without output.
				return;
			} catch (CacheFullException2 e) {
				context.printProblem(out, e);
			} catch (CacheException e) {
				context.printProblem(out, e);
			}
		}
	}
	
}
