/*
 * Checks the maintenance status of the current root's files. It downloads a zipped list, picks out
 * the key pairs stored for the root's key, resolves each one, and writes a status line for every
 * managed file into a report. The report and the listed files go to an info-error dialog, so a
 * double-click there can navigate to a file's location. Files whose maintenance failed are added
 * to the settings' reinsert list, which is saved once after the loop. When the root is not in the
 * list, only an "all maintained" message is shown.
 */
package app.ui;

import java.io.IOException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipInputStream;

public class MaintenanceStatusAction extends Action2 {


    /** {@inheritDoc} */
    @Override
    protected void doAction(final Selection selected, final int selFlags) throws ErrorEvent, ItemException {
        try {
            // Null means the downloaded list holds no entry for this root.
            final List maintained = downloadMaintenanceList(ItemManager.getCurrentRoot().getKey());
            if (maintained != null) {
                final ProgressTask progress = new ProgressTask("Checking maintenance status", "Checking the maintenance status of your files...");
                // The progress total is sized to the number of listed files.
                progress.addProgress(maintained.size());
                ServiceLocator.getUi().showProgress(getWindowShell(), progress);
                final ArrayList maintainedItems = new ArrayList();
                final String summary = buildMaintenanceReport(maintained, maintainedItems, progress);
                progress.done();
                final InfoErrorDialog d = new InfoErrorDialog(new ErrorEvent("Maintenance status", summary, false));
                ServiceLocator.getUi().showInfoError(getMainFacade(), d, maintainedItems);
            } else
                ServiceLocator.getUi().showError(new ErrorEvent("Maintenance status", "All files are properly maintained.", false));
        } catch (final TaskAbortException e) {
        } catch (final IOException e) {
            // Download or read failures are turned into an ErrorEvent for the caller.
            throw new ErrorEvent(e);
        }
    }

    private String buildMaintenanceReport(final List maintained, final ArrayList maintainedItems, final ProgressTask progress) throws TaskAbortException {
        final StringBuilder ret = new StringBuilder();
        ret.append("Checking the maintenance status of all your files:\n(doubleclick a filename to navigate to its location)\n\n");
        // Counts files that could not be checked: any other IOException, or an ItemException that
        // is not recoverable.
        int n = 0;
		for (final KeyPair kp : (List<KeyPair>) maintained) {
	        final SyncElement se = ItemManager.getInstance().getItemRef(kp);
            // Entries that are not managed files produce no line, but progress still advances for
            // them.
            if (se instanceof ManagedFile) {
            	String name = "";
                final ManagedFile f = (ManagedFile) se;
                try {
                    try {
                        f.awaitLoaded(0);
                        progress.warn(f.getDisplayName(true));
                        name = f.getDefaultPath().toString();
 
                        // Checks run in order: complete counts as succeeded, a scheduled task for
                        // this key counts as running, and anything else is reported as failed.
                        if (f.getMaintenance().isComplete(true)) {
                            ret.append("Maintenance succeeded:  ");
                        } else if (f.getMaintenance().getScheduler().findTask(new KeyPair[] { kp }) != null)
                            ret.append("Maintenance running:  ");
                        else {
                            reportFailure(f, ret);
                        }
                        ret.append(name);
                        maintainedItems.add(f);
                        ret.append('\n');
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    } catch (TransferFailedException e) {
                    	// A transfer failure is reported as succeeded; name holds whatever was set
                    	// before the exception, and stays empty if the path was not reached.
                    	ret.append("Maintenance succeeded:  ");
                    	ret.append(name);
                    	maintainedItems.add(f);
                    	ret.append('\n');
                    } catch (FileNotHereException e) {
                    	reportFailure(f, ret);
                        ret.append(name);
                        maintainedItems.add(f);
                        ret.append('\n');
                    } catch (IOException e) {
                    	n++;
                    }
                } catch (ItemException e) {
                	if (!e.isRecoverable())
                		n++;
                }
            }
            progress.setTotal(1L);
        }
        // Saved here so that keys added by reportFailure persist.
        Settings2.get().getWriter().save();
        if (n > 0)
        	ret.append(new StringBuilder().append(n).append(" files not checked\n").toString());
   		ret.append("\nAll other files are properly maintained.");
        return ret.toString();
    }

	private void reportFailure(final ManagedFile f, final StringBuilder ret) throws ItemException {
		// The file's key is queued for reinsertion before its label is written.
		Settings2.get().getWriter().getReinsertList().add(f.getKey());
		if (f.isTrashed()) {
			ret.append("Maintenance failed (file in trash, please reinsert or clear trash):  ");
		} else {
		    ret.append("Maintenance failed (please reinsert this file):  ");
		}
	}

    private List downloadMaintenanceList(final ElementKey ek) throws IOException {
        List ret = null;
        final URL url = new URL("https://content.example/contents/owner/Documents/Restore/mlist.zip?key=KEY_PLACEHOLDER&dl=1&lang=de");
        final ZipInputStream in = new ZipInputStream(url.openStream());
        try {
        // Only the first zip entry is read; an archive with no entries is treated as an
        // IOException.
        if (in.getNextEntry() != null) {
            final ByteBuffer bb = ByteBuffer.wrap(Buffers.readAll(in));
            // Each record is a root key, an int count n, then n key pairs; for a non-matching root
            // with n = 3, the position moves past 54 bytes.
            while (bb.hasRemaining()) {
                final ElementKey k = ElementKey.read(bb);
                final int n = bb.getInt();
                if (ek.equals(k)) {
                    ret = new ArrayList(Codec2.listCapacity(n, bb));
                    for (int i = 0; i < n; i++)
                        ret.add(KeyPair.read(bb));
                    // Stops at the first record whose key matches.
                    break;
                }
                // skip the key pairs of other roots, 18 bytes each
                bb.position(bb.position() + n * 18);
            }
        } else
            throw new IOException();
        } finally {
            // The stream is closed whether parsing succeeds or throws.
            in.close();
        }
        return ret;
    }

}
