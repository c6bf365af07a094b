/*
 * Handles upload events from ErrorListener. For a missing file, onFileNotHere either writes a
 * synchronized managed file's content back under its matching sync folder, or shows a persistent
 * error when domain support rejects the node's schema. onError forwards errors to the UI, and
 * onFinished shows the pending-changes message. The checked exceptions caught while handling a
 * missing file are logged, or dropped in the case of a transfer failure.
 */
package app.ui;
import java.io.IOException;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UploadFailureHandler implements ErrorListener
{
    private static final Logger log;
    private final Database database;
    private FileInsertTask listener;

    public UploadFailureHandler(final Database database) {
        super();
        this.database = database;
    }

    @Override
    public void onFileNotHere(final FileElement node, final FileNotHereException exc) {
        try {
            final KeyPair ref = node.getRef();
            // Looks up the item behind the node's key pair; the repair branch requires a
            // synchronized ManagedFile.
            final SyncElement element = ItemManager.getInstance().getItemRef(ref);
            if (element instanceof ManagedFile && ((ManagedFile)element).isSynchronized()) {
                UploadFailureHandler.log.info("fixing failed upload for " + element);
                final ManagedFile file = (ManagedFile)element;
                final Folder2 folder = file.getAccessInfo();
                final CachedFileContent prev = file.obtainStream();
                final Content delegate = prev.getDelegate();
                // Repair needs content backed by a ByteStreamSource and a RemoteFolder; otherwise
                // nothing happens.
                if (!(delegate instanceof ByteStreamSource) || !(folder instanceof RemoteFolder)) {
                    return;
                }
                final SyncFolder fallback;
                // Without a matching sync folder there is no root to build the path from, so
                // nothing is done.
                if ((fallback = ((RemoteFolder)folder).findMatchingNode()) == null) {
                    return;
                }
                // path of the file below the synced folder's root, without the leading separator
                final String postfix = file.getDefaultPath().subpathFrom(fallback.getRoot().getDefaultPath().length()).toSystemPath().substring(1);
                // The stream's content is saved to this file together with the source info, and
                // then the delegate reads the node's key pair again.
                final File f = new File(fallback.getPath(), postfix);
                ((ByteStreamSource)delegate).saveTo(f, prev.getSourceInfo());
                delegate.read(new KeyPair[] { node.getRef() });
            }
            else if (!this.database.getDomainSupport().supports(node.schema())) {
                // Reached only when the item is not a synchronized ManagedFile; a supported schema
                // produces no message.
                try {
                    // substring(1) drops the first character of the entry path. If building the
                    // path throws ElementException, the error is shown without the path.
                    ServiceLocator.getUi().showError(new PersistentError(this.database, node, String.valueOf(Messages2.getString("Error.DomainSupport.Upload", node.schema())) + "\n" + Messages2.getString("Error.DomainSupport.Path") + ": " + node.getEntryDefault().toString().substring(1), exc));
                }
                catch (ElementException e) {
                    ServiceLocator.getUi().showError(new PersistentError(this.database, node, Messages2.getString("Error.DomainSupport.Upload", node.schema()), exc));
                }
            }
        }
        catch (ItemException e) {
            UploadFailureHandler.log.warn("unable to notify failed upload", e);
        }
        catch (TransferFailedException e) {}
        catch (FileNotHereException e) {
            UploadFailureHandler.log.warn("unable to fix failed upload", e);
        }
        catch (InterruptedException e) {
            // Restores the interrupt flag so callers further up the stack still see the
            // interruption.
            Thread.currentThread().interrupt();
        }
        catch (IOException e) {
            // a ChainedIOException, or saveTo could not write the file back
            UploadFailureHandler.log.warn("unable to fix failed upload", e);
        }
    }

    public void clear() {
        this.listener = null;
    }

    @Override
    public void onError(final String msg, final Throwable exc) {
        // An ErrorEvent is shown as it is, keeping its own message; any other throwable is wrapped
        // together with msg.
        if (exc instanceof ErrorEvent) {
            ServiceLocator.getUi().showError((ErrorEvent)exc);
        }
        else {
            ServiceLocator.getUi().showError(new ErrorEvent(msg, exc));
        }
    }

    @Override
    public void onFinished() {
        // Passes this handler to the listener, which does not use it.
        ServiceLocator.getUi().runAction(new PendingChangesListener(this));
    }

    static {
        log = LoggerFactory.getLogger(UploadFailureHandler.class);
    }
}
