/*
 * Abstract base for a browser view item bound to a facade and an item object; subclasses supply
 * the entity and its rights. On top of these it handles pasting images, text, URLs and file lists,
 * and moving or copying dropped items. Each path checks rights, shows a progress dialog where
 * needed and hands the work to a scheduled task, a thread or a request task. Failures reach
 * callers as ErrorEvent. The exception is a quota overflow in a group-managed system folder, which
 * opens the join-group dialog asynchronously instead.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Control;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ViewItem2 {

    static final Logger log = LoggerFactory.getLogger(ViewItem2.class);

    private final HasMainFacade facade;   
    private Object item;
        
    /**
     * The null checks are asserts, so they run only when assertions are enabled.
     */
    public ViewItem2(HasMainFacade facade, Object item) {
        assert item != null;
        assert facade != null;
        
        this.facade = facade;
        this.item = item;
    }

    public HasMainFacade getFacade() {
        return facade;
    }
    
    public void setItem(Object item) {
        this.item = item;
    }

    /**
     * Needs ADD_LINKS in the effective rights, then stops at the first item whose entity this
     * folder's secured entry cannot access. An empty array passes once the permission is there.
     */
    public boolean canAddLinks(ViewItem[] items) throws ItemException {
        if(getEffectiveRights().allows(Permission.ADD_LINKS)) {
            SecuredEntry access = getEntity().getSecuredEntry();
            for(ViewItem item : items) {                    
                if(!access.canAccess(item.getEntity())) {
                    return false;                    
                }
            }
            return true;
        }
        return false;
    }

    public abstract GroupRole getRights() throws ItemException;

    
    /**
     * Any entity that is not a Folder2 gets GroupRole.NONE, whatever getRights says.
     */
    public final GroupRole getEffectiveRights() throws ItemException {
        return (getEntity() instanceof Folder2) ? getRights() : GroupRole.NONE;
    }

    public abstract AbstractItemNode getEntity() throws ItemException;

    /**
     * What the node behind this view tells about the entity it stands for; none unless the view
     * knows its item (ViewItem asks the item's node).
     */
    public EntityInfo getEntityInfo() throws ItemException {
        return null;
    }
    
    /**
     * Throws FsiException when app info contains the first path, so pathArray must not be empty.
     * The dialog does not close itself; FileImportTask does the import after the dialog is shown.
     */
    public void pasteWithProgress(String[] pathArray) throws FsiException, ItemException {
        if(ServiceLocator.getAppInfo().contains(pathArray[0])) throw new FsiException(pathArray[0]);
        
        // show dialog before making copies
        String message = Messages2.getString("ViewItem.0", getEntity().getNameObject().toString()); //$NON-NLS-1$
        ProgressTask dialog = new ProgressTask(Messages2.getString("ViewItem.1"), message);
        dialog.setAutoClose(false);
        Control shell = getWindowControl();
        ServiceLocator.getUi().showProgress(shell, dialog);
        
        FileImportTask task = new FileImportTask(this, dialog, pathArray, shell);
        OverdueWatcher.INSTANCE.schedule(0, 2000, task);
    }

    
    void joinGroupAsync(Control shell, GroupFolder group) {
        ServiceLocator.runAsyncIfAlive(shell, new ItemDialogTask(this, group));
    }

    /**
     * Example: when the quota lookup fails, getFreeSpace returns 0, so only a selection totalling
     * 0 bytes fits.
     */
    private boolean hasEnoughSpace(String[] tempArray) {
        long remaining = getFreeSpace();
        if(remaining >= getRequiredSpace(tempArray)) {
            return true;
        }
        return false;
    }

    private long getRequiredSpace(String[] tempArray) {
        File[] tempFiles = new File[tempArray.length];
        for(int i = 0; i < tempFiles.length; i++) tempFiles[i] = new File(tempArray[i]);
        // One-element arrays serve as out-parameters for computeSize; only the total size is used.
        long[] numFiles = new long[1];
        long[] totalSize = new long[1];
        FileUtil.computeSize(tempFiles, numFiles, totalSize);
        return totalSize[0];
    }
    
    final long getFreeSpace() {
        try {
            return getEntity().getSecuredEntry().getAccessControl().getQuota().getFreeSpace();
        } catch (ItemException e) {
            return 0;
        }
    }
    
    //this is used to transfer files
    public void transferFiles(String[] paths, DropType type) throws IOException, ItemException, InvalidFileNameException, InterruptedException, NoMatchException {
        // Without direct file system access the call returns and does nothing. Every path is
        // resolved before any transfer starts, so one unknown path throws ItemException and
        // nothing is moved.
        FileSystemService fileSystem = ServiceLocator.getAppInfo().getDirectAccess();
        if(fileSystem == null) return;
        
        Item[] items = new Item[paths.length];
        for(int i = 0; i < items.length; i++) {
            AbstractItemNode node = ItemManager.getInstance().fetch(fileSystem.resolvePath(paths[i]), true);
            if(node == null) throw new ItemException();
            items[i] = new WrappedItem(node);
        }
        
        transferItems(items, type);
    }
    
    public void transferItems(Item[] items, DropType type) throws ItemException {
        // Passed as a one-element array so the task holds the slot, not its value. The slot stays
        // null unless files are being copied.
        ProgressTask[] dialogArray = new ProgressTask[1];
        
        if(type == DropType.COPY) {
            int numDirs = 0;
            // Directories are never copied: they are split off and linked through a recursive
            // call, and only the files are copied. Example: a COPY of 2 directories and 3 files
            // links the 2 without a dialog, because the recursive type is LINK, and copies the 3
            // under a dialog that counts 3.
            for(Item node : items) if(node.getId().matchesAnyType(TypeCodes.directoryTypes)) numDirs++;
            if(numDirs > 0) {
                Item[] dirs = new Item[numDirs];
                Item[] files = new Item[items.length - numDirs]; 
                int iDir = 0;
                int iFile = 0;
                for(Item node : items) {
                    if(node.getId().matchesAnyType(TypeCodes.directoryTypes)) dirs[iDir++] = node;
                    else files[iFile++] = node;
                }
                transferItems(dirs, DropType.LINK);
                items = files;
            }

            if(items.length > 0) {
                String message = Messages2.getString("ViewItem.task", type.getLabel(), items.length, getEntity().getNameObject().toString()); //$NON-NLS-1$
                dialogArray[0] = new ProgressTask(type.getLabel() + "...", message); //$NON-NLS-1$
                ServiceLocator.getUi().showProgress(getWindowControl(), dialogArray[0]);
            }
        }

        // When every copied item was a directory, nothing is left and no task is scheduled.
        if(items.length > 0) {
            for(Item node : items) assert !node.getTargetId().matchesType((byte) 1);
            TransferTask task = new TransferTask(this, dialogArray, items, type);
            OverdueWatcher.INSTANCE.schedule(0, 2000, task);
        }
    }
    
    /**
     * With no dialog (moves, links, or copies that held only directories) the error goes to the
     * main facade instead.
     */
    private void reportError(ProgressTask dialog, ErrorEvent exc) {
        if(dialog == null) {
            getFacade().getMainFacade().reportError(exc);
        } else {
            dialog.exception(exc);
        }
    }

    
    public Object getSelectedItem() {
        return item;
    }

    /**
     * A null entity gets a generic message; otherwise the entity supplies the label for that
     * permission.
     */
    public String getDisabledReason(Permission permission) throws ItemException {
        return (getEntity() == null) ? Messages2.getString("ViewItem.17") : getEntity().getActionLabel(permission);  //$NON-NLS-1$
    }
    
    public Control getWindowControl() {
        return ((BrowserWindow)getFacade().getMainFacade().getListener()).getControl();
    }
    
    /**
     * Checks getRights, not getEffectiveRights, then requires a Folder2; either failure throws an
     * ErrorEvent without a message. The image is encoded to bytes and stored under a localized
     * base name plus .jpg, and FileInsertTask settles name conflicts.
     */
    public void pasteImage(ImageData image) throws InterruptedException, TaskAbortException, ErrorEvent { 
        try {
            if(!getRights().allows(Permission.ADD_FILES)) throw new ErrorEvent();
            if(!(getEntity() instanceof Folder2)) throw new ErrorEvent();
            Folder2 folder = (Folder2)getEntity();

            byte[] jpeg = ImageReader.read(ImageLoader2.fromImageData(image), false).toBytes(true);
            DefaultConflictHandler conflictHandler = new FileInsertTask(getWindowControl(), false);

            DataRequestTask task = new DataRequestTask(this, null, conflictHandler, jpeg);
            Name title = conflictHandler.parseName(Messages2.getString("ViewItem.NewImage") + ".jpg"); //$NON-NLS-1$ //$NON-NLS-2$
            task.transferTo(folder, title);

        } catch(ItemException e) {
            throw new ErrorEvent(e);
        } catch(ImageException e) {
            throw new ErrorEvent(e);
        } catch(IOException e) {
            throw new ErrorEvent(e);
        } catch (QuotaExceededException e) {
            // If the entity is a system item whose GroupFolder is group-managed, the join dialog
            // opens and the method returns normally. Any other case, or a failed lookup, rethrows
            // the quota error.
            try {
                AbstractItemNode node = getEntity();
                if(node.isSystemItem()) {
                    GroupFolder sf = (GroupFolder)node.getSecuredEntry();
                    if(sf.isGroupManaged()) {
                        joinGroupAsync(getWindowControl(), sf);
                        return;
                    }
                }
            } catch(ItemException exc) {
                throw new ErrorEvent(e);                
            }
            throw new ErrorEvent(e);            
        } catch(CacheException e) {
            throw new ErrorEvent(e);            
        } catch (ExceededMaxFileSizeException e) {
            // Wrapped with false, unlike the other errors.
            throw new ErrorEvent(e,false);            
        } catch (CacheFullException2 e) {
            throw new ErrorEvent(e);
        }
    }
    
    /**
     * Text is tried first as URLs, then as a list of existing files, and otherwise stored as a
     * text file named from its content. Example: two lines that name existing files go to
     * pasteWithProgress; if either file is missing, the whole text becomes one file.
     */
    public void pasteText(String text) throws InterruptedException, TaskAbortException, ErrorEvent { 
        try {
            if(!getRights().allows(Permission.ADD_FILES)) {
                throw new ErrorEvent(Messages2.getString("Error.EditPasteAction.paste.error", text)+"\n"+getDisabledReason(Permission.ADD_FILES)); //$NON-NLS-1$ //$NON-NLS-2$
            }
            if(!(getEntity() instanceof Folder2)) {
                throw new ErrorEvent(Messages2.getString("Error.EditPasteAction.paste.error", text)); //$NON-NLS-1$
            }
            Folder2 folder = (Folder2)getEntity();
            
            URL[] urlArray = UrlBuilder.parseUrls(text);            
            
            if(urlArray != null) {
                ProgressTask dialog = new ProgressTask(Messages2.getString("EditPasteAction.8"), Messages2.getString("EditPasteAction.9")); //$NON-NLS-1$ //$NON-NLS-2$
                ServiceLocator.getUi().showProgress(getWindowControl(), dialog);
                
                // Reserves 100 progress units per URL.
                dialog.addProgress(urlArray.length * 100);
                new PasteUrlsThread(this, dialog, urlArray, folder).start(); 
            } else {
                String[] pathArray = parseFileList(text);
                if(pathArray == null) {
                    String title = TextItem.deriveFileName(text);
                    DefaultConflictHandler conflictHandler = new FileInsertTask(getWindowControl(), false);
                    new TextRequestTask(this, null, conflictHandler, text).transferTo(folder, conflictHandler.parseName(title));
                } else {
                    pasteWithProgress(pathArray);
                }
            }
            
        } catch (ExceededMaxFileSizeException e) {
            throw new ErrorEvent(e,false);            
        } catch(ItemException e) {
            throw new ErrorEvent(e);            
        } catch(IOException e) {
            throw new ErrorEvent(e);            
        } catch (QuotaExceededException e) {
            // Uses the same quota handling as pasteImage.
            try {
                AbstractItemNode node = getEntity();
                if(node.isSystemItem()) {
                    GroupFolder sf = (GroupFolder)node.getSecuredEntry();
                    if(sf.isGroupManaged()) {
                        joinGroupAsync(getWindowControl(), sf);
                        return;
                    }
                }
            } catch(ItemException exc) {
                throw new ErrorEvent(e);                
            }
            throw new ErrorEvent(e);            
        } catch (CacheFullException2 e) {
            throw new ErrorEvent(e);
        } catch(CacheException e) {
            throw new ErrorEvent(e);            
        }
    }
    
    /**
     * Splits on newline, carriage return and tab only, so paths may contain spaces and blank lines
     * are skipped. Returns null when there are no tokens or as soon as one path does not exist.
     */
    private String[] parseFileList(String text) {
        StringTokenizer lineDelim = new StringTokenizer(text, "\n\r\t"); //$NON-NLS-1$
        String[] pathArray = new String[lineDelim.countTokens()];
        if(pathArray.length == 0) {
            return null;
        }
        for(int i = 0; i < pathArray.length; i++) {
            String path = lineDelim.nextToken();
            if(!new File(path).exists()) {
                return null;
            }
            pathArray[i] = path;
        }
        return pathArray;
    }

    /**
     * A path with no dot, or with a page suffix, counts as a page. FileTypes kinds 0, 1 and 2
     * count as not a page. Anything else is decided by the content type the server reports, which
     * needs a connection.
     */
    static boolean isHtmlUrl(URL url) {
        String path = url.getPath(); 
        // The last dot anywhere in the path counts, so /v1.2/data yields the suffix 2/data and
        // falls through to the FileTypes check.
        int ext = path.lastIndexOf('.');
        if(ext == -1) return true;
        String suffix = path.substring(ext+1).toLowerCase();
        if(suffix.equals("htm")) return true; //$NON-NLS-1$
        if(suffix.equals("html")) return true; //$NON-NLS-1$
        if(suffix.equals("php")) return true; //$NON-NLS-1$
        if(suffix.equals("asp")) return true; //$NON-NLS-1$
        if(suffix.equals("pl")) return true; //$NON-NLS-1$
        byte type = FileTypes.kindOf(path);
        if(type == 2) return false;
        if(type == 1) return false;
        if(type == 0) return false;
        
        URLConnection conn = null;
        try {
            conn = url.openConnection();
            String ct = conn.getContentType();
            if(ct != null && ct.contains("html")) return true; //$NON-NLS-1$
        } catch (IOException e) {
            // A failure to open the connection counts as a page.
            return true;
        } finally {
            // Runs on every exit from the try, including the early return.
            if(conn instanceof HttpURLConnection) ((HttpURLConnection)conn).disconnect();
        }
        
        // Also reached when no content type is reported.
        return false;
    }
    
}
