/*
 * Wraps a file element as a UI item node and keeps one lazily built content stream in
 * cachedStream, which is only written under the instance lock. obtainStream reuses or builds that
 * stream, and the availability, edit, size, load and maintenance checks go through it or through
 * getCachedStream, which returns only a stream that is still valid. Content-changed and general
 * events revalidate the cached stream and clear it once it is invalid, so the next obtainStream
 * call builds a new one. Version-specific methods build fresh CachedFileContent objects for an
 * ItemRecord and never cache them. Edits, sharing, replacing, range and conversion work are handed
 * to operations or tasks started with watch, and some of them are awaited.
 */
package app.ui;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import lombok.SneakyThrows;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * File node backed by a FileElement, with its content stream cached.
 */
public class ManagedFile extends AbstractItemNode {
    private static final Logger log = LoggerFactory.getLogger(ManagedFile.class);

    /**
     * The assertion runs only with assertions enabled and then requires the owner's type code to
     * be 18.
     */
    public ManagedFile(KeyPair owner) {
         super(owner);
        assert owner.getType() == 18;
    }

    /**
     * This calls the superclass version explicitly because the getItemNode override at the end of
     * this class returns getElement(), so a plain call would recurse without end.
     */
    public FileElement getElement() {
        return (FileElement) super.getItemNode();
    }

    @Override
    public void onEvent(Element2 ev, EventType type, Object param) throws ItemException {
        // Refresh the cached content and drop it once it is no longer valid
        FileElement el = (FileElement) ev;
        // Only these two event types touch the stream; every other type goes straight to the
        // superclass below.
        if (type == EventType.CONTENT_CHANGED || type == EventType.GENERAL) {
            CachedFileContent cf = getCachedStream();
            if (cf != null) {
                cf.revalidate(el);
                if (!cf.isValid()) {
                    synchronized (this) {
                        // The field is cleared only if it still holds the stream checked above; a
                        // newer stream installed meanwhile by obtainStream is kept.
                        if (cachedStream == cf) {
                            cachedStream = null;
                        }
                    }
                }
            }
        }
        // The superclass receives every event after any stream handling, passed as the cast
        // element.
        super.onEvent(el, type, param);
    }


    /**
     * The superclass handles a content-changed event, and then an edit operation carrying the two
     * removal flags is watched. An ItemException or ElementException from either step ends the
     * method quietly.
     */
    public void notifyEdited(Content2 request, boolean removePending, boolean removeUpdate) {
        try {
            // Goes straight to the superclass, so this class's cached-stream refresh in
            // onEvent is not run for this notification.
            super.onEvent(getElement(), EventType.CONTENT_CHANGED, null);

            // If the rights do not allow editing, no operation is created, but the event above has
            // already been delivered.
            if (getElement().getInheritedRights().allows(Permission.EDIT_ELEMENT)) {
                new EditElementOperation(getRef(), request,
                        removePending, removeUpdate
                ).watch();
            }
        } catch (ItemException ignored) {
        } catch (ElementException ignored) {
        }
    }

    /**
     * Adjusts the operation.
     */
    @Override
    public DeleteMode adjustOperation(DeleteMode op) throws ItemException {
        // The superclass may change the mode first, and only a MOVE_TO_BIN result is reconsidered
        // here.
        op = super.adjustOperation(op);
        if (op == DeleteMode.MOVE_TO_BIN) {
            // This waits for loading, bounded by the argument 5000, before the content checks
            // below.
            awaitLoaded(5000);
            // Without cached content and unless compressed, the file is removed directly.
            if (isFullyCached() || getElement().hasContent()) {
                return op;
            }
            // For example, a MOVE_TO_BIN request for a file that is neither fully cached nor has
            // content becomes DIRECT.
            return DeleteMode.DIRECT;
        }
        return op;
    }


    // Content stream last obtained for this file; it may become invalid at any time.
    private CachedFileContent cachedStream;

    /**
     * Returns the cached content stream if it is still valid, otherwise null.
     */
    public CachedFileContent getCachedStream() {
        // The field is read once into a local, so the null check, the validity check and the
        // return all act on the same object even if another thread replaces it; no lock is taken.
        CachedFileContent cf = cachedStream;
        return cf == null || !cf.isValid() ? null : cf;
    }

    @Override
    public void notifyTransfer(ReadStream request) {
        // If a valid cached stream exists, its status check is reset before the superclass handles
        // the transfer.
        CachedFileContent fc = getCachedStream();
        if (fc != null) {
            fc.resetStatusCheck();
        }
        super.notifyTransfer(request);
    }


    /**
     * When two threads race, both may create a stream, but the first valid one installed is
     * returned to both; the other new stream is never stored.
     */
    public CachedFileContent obtainStream() throws ItemException {
        try {
            // Reuse a still valid stream
            synchronized (this) {
                CachedFileContent cached = cachedStream;
                if (cached != null && cached.isValid()) {
                    return cached;
                }
            }

            // The new stream is created outside the lock.
            CachedFileContent nu = CachedFileContent.create(getElement(), true);

            // Another thread may have installed a valid stream meanwhile.
            synchronized (this) {
                CachedFileContent old = cachedStream;
                if (old == null || !old.isValid()) {
                    // Installing the new stream also covers the case where the old one went
                    // invalid while the new one was being built.
                    cachedStream = nu;
                } else {
                    nu = old;
                }
            }
            return nu;
        } catch (InterruptedException ex) {
            // The interrupt flag is restored so that callers can still see the interruption, and
            // the exception is then wrapped.
            Thread.currentThread().interrupt();
            throw new ItemException(ex);
        }
    }


    @SneakyThrows
    public PreviewResult getPreview() {
        awaitLoaded(0);
        ItemRecord rev = getElement().getPendingVersion();
        if (rev != null && rev.isAvailable()) {
            CachedFileContent cf = new CachedFileContent(getElement(), rev);
            DownloadInputStream stream = new DownloadInputStream(cf, false);
            return new PreviewResult(stream, rev.getKey().getSize());
        }
        if (AddFileTransaction2.isDefaultFlag(getKind())
                && !getNameObject().getExtension().toLowerCase().equals("gif")) {
            // This only logs; rendering is still attempted for files over 300000 bytes.
            if (getSize() > 300000) {
                log.info("No preview image available for " + getDisplayName(true));
            }
            StreamFile src = new StreamFile(this);
            try {
                ImageReader reader = ImageReader.open(src, true);
                try {
                    reader.load();
                    byte[] buf = reader.render(1024, 1024, true, false, false);
                    return new PreviewResult(new ByteArrayInputStream(buf), buf.length);
                } finally {
                    // The reader is disposed whether rendering succeeds or throws.
                    reader.dispose();
                }
            } catch (ImageException e) {
                // A render failure falls back as in the final case: a 4,000,000-byte file gets the
                // element preview, while a 6,000,000-byte file rethrows with the ImageException as
                // the cause.
                if (getSize() < 5 * 1024 * 1024) {
                    return new PreviewResult(getElement());
                }
                IOException ex = new IOException();
                ex.initCause(e);
                throw ex;
            }
        }
        if (getSize() < 5 * 1024 * 1024) {
            return new PreviewResult(getElement());
        }
        throw new IOException();
    }

    @Override
    public ReadStream loadData(TransferProgressListener ope, long metrics) throws UnavailableException, ErrorEvent, InterruptedException {
         // Loading is triggered and awaited, and then the shared cached stream is opened with
         // metrics passed unchanged to openAt. Any ItemException becomes an ErrorEvent with a
         // localized message.
         try {
            loadEntry(0);
            awaitLoaded(0);
            CachedFileContent ts = obtainStream();
            ReadStream wk = ts.openAt(metrics, false);
            if (ope != null) {
                wk.addListener(ope);
            }
             return wk;
        } catch (ItemException ex) {
            throw new ErrorEvent(Messages2.getString("Error.MFile.2"), ex, false);
        }
    }

    @Override
    public boolean isFolder() throws ItemException {
        // The result is true only when the stream's delegate is a ByteStreamSource and the file is
        // neither editable nor root. canEdit calls obtainStream again and gets the same stream
        // while it stays valid.
        CachedFileContent fc = obtainStream();
        if (fc == null) {
            return false;
        }
        if (!(fc.getDelegate() instanceof ByteStreamSource)) {
            return false;
        }
        return !canEdit() && !isRoot();
    }

    /**
     * Whether the file's current version is stored at the servers: its upload done, as the servers
     * confirm it (FileElement.isRegistered).
     */
    public boolean isNavigable() {
        return getElement().isRegistered();
    }

    @Override
    public boolean isReadOnlyItem() {
        return Whitelist.isWhitelisted(getElement().getEffectiveOwnerKey());
    }




    /**
     * Returns whether this file can be viewed or edited.
     */
    @Override
    public boolean canOpen() throws ItemException {
        // canView delegates to canUseItem, so this is true when the file is usable or its stream
        // is fully loaded.
        return (canView() || canEdit());
    }

    /**
     * Returns whether the item is locally available.
     */
    private boolean isLocallyAvailable() throws LocalCheckException, ItemException {
        // A LocalStoreException counts as not available, after a repair is requested if WRITE is
        // held; NotLoggedInException from that request is ignored. A LocalCheckException passes up
        // to callers, which then query the stream with true instead of false.
        try {
            return getElement().isLocallyAvailable();
        } catch (LocalStoreException ex) {
            try {
                if (hasPermission(Permission.WRITE)) {
                    Services2.getManager().getRepairService().repair(getElement());
                }
            } catch (NotLoggedInException ignored) {}
            return false;
        }
    }

    public boolean isAvailableAt(long version) throws ItemException, InterruptedException {
        // Long.MAX_VALUE is treated as the latest version here and in getSizeAt, and is answered
        // by the full-cache check.
        if (Long.MAX_VALUE == version) {
            return isFullyCached();
        }
        // For any other version, a null stream or a failed status wait gives false.
        CachedFileContent cs = getStreamAt(version);
        if (cs != null && cs.awaitStatus(false)) {
            return true;
        }
        return false;
    }


    /**
     * Local availability is tried first. Otherwise the shared stream's status is awaited with
     * false, or with true when the local check itself failed.
     */
    public boolean isFullyCached() throws ItemException {
        try {
            if (isLocallyAvailable()) {
                return true;
            }
            return obtainStream().awaitStatus(false);
        } catch (LocalCheckException ex) {
            return obtainStream().awaitStatus(true);
        }
    }


    @Override
    public boolean canUseItem() throws ItemException {
        // This follows the same order as isFullyCached, but calls checkStatus instead of
        // awaitStatus.
        try {
            if (isLocallyAvailable()) {
                return true;
            }
            return obtainStream().checkStatus(false);
        } catch (LocalCheckException ex) {
            return obtainStream().checkStatus(true);
        }
    }

    @Override
    public boolean canView() throws ItemException {
        return canUseItem();
    }


    @Override
    public boolean canEdit() {
        try {
            // Calling this may create and cache a stream as a side effect; an ItemException yields
            // false.
            CachedFileContent fc = obtainStream();
            return fc != null && fc.isFullyLoaded();
        } catch (ItemException ex) {
            return false;
        }
    }


    @Override
    public long getSize() throws ItemException {
        // A valid cached stream's length is preferred, and no stream is created here, so before
        // the first obtainStream call the element's size is returned.
        CachedFileContent stream = getCachedStream();
        if (stream == null) {
             return getElement().getSize();
        }
        return stream.length();
    }


    @Override
    public long getSizeAt(long version) throws ItemException {
        if (version == Long.MAX_VALUE) {
            return getSize();
        }
        try {
            FileElement el = getElement();
            return el.getVersionAt(version).getKey().getSize();
        } catch (ElementException ex) {
            throw new ItemException(ex);
        }
    }


    @Override
    public long[] getTimes() throws ItemException {
        // For example, timestamps {a, b} give {updatedAt, a, b, createdAt}, one slot on each side;
        // an empty array falls back to the superclass.
        long[] times = getElement().getTimestamps();
        if (times.length == 0) {
            return super.getTimes();
        }
        long[] ttimes = new long[1 + times.length + 1];
        System.arraycopy(times, 0, ttimes, 1, times.length);
        ttimes[0] = getElement().updatedAt();
        ttimes[ttimes.length - 1] = getElement().createdAt();
        return ttimes;
    }

    @Override
    public String getContent(long version) throws ItemException {
        // The content text for a version is its formatted size.
        return Formatter.formatSize(getSizeAt(version));
    }


    @Override
    @SneakyThrows
    public byte getKind() {
        // @SneakyThrows lets any checked exception from the name lookup escape this override,
        // which declares none.
        return FileTypes.kindOf(getNameObject());
    }


    /**
     * Without full names (RecordMessage.isFullNames) a file shows its name without the extension,
     * which Edit details adds back to the name typed there.
     */
    @Override
    public String getDisplayName(boolean fullName) throws ItemException {
        return fullName ? getNameObject().getName() : getNameObject().getBaseName();
    }

    public boolean isPreviewable() {
        return FileTypes.isPreviewable(getKind());
    }

    /**
     * Opens a stream on the content of this file. The argument is not used.
     *
     * @return a stream to read the file from
     */
    public ReadStream getStreamFor(ElementKey channelId) throws TransferFailedException, FileNotHereException, FileUnavailableException, IOException, InterruptedException, ItemException {
        // The read goes through the shared stream's delegate and passes this file's reference as
        // the only key pair.
        return obtainStream().getDelegate().read(new KeyPair[]{getRef()});
    }



    @Override
    public String getSubtitle() {
        // The subtitle is null when the file is viewable or on an ItemException. Otherwise it is
        // the transfer status text, or the localized not-yet message when there is no status; the
        // cast throws if the status is of another type.
        try {
            if (canView()) {
                return null;
             }
            TransferStatus si = (TransferStatus) getStatus();
            if (si != null) {
                return si.toString();
            }
            return Messages2.getString("MFile.NotYet");
        } catch (ItemException ignored) {
            return null;
        }
    }


    public String describeConversion() {
        // There are three outcomes: with no current version, the text names the access-rights key
        // tagged 41; with an inline key it is "New"; otherwise it is "Old, but converted".
        ItemRecord rev = getElement().getCurrentVersion();
        ElementKey convertable = getElement().getAccessRights().getByTag((byte) 41);
        if (rev == null) {
            return "Old, not yet converted, " + convertable;
        }
        if (rev.getKey().isInline()) {
            return "New, " + rev.getKey().toString();
        }
        return "Old, but converted, " + rev.getKey().toString();
    }


    /**
     * The servers report the content downloadable: the file's current version is flagged as
     * present (SharePermissionOperation, as for a received upload entry), and marked registered
     * when it is not yet. The fixup flag only pins the stream (CachedFileContent.onCancelled).
     */
    public void updateDownloadStatus(Content2 content, boolean fixup, boolean registered) {
        new SharePermissionOperation(getRef(), content, true, !registered).watch();
    }

    /**
     * Replaces the file's content with the item's, as a new version in place (the folder's
     * replace task, keepOriginal off); blocks until the task has run.
     */
    public void replaceWith(NamedFileItem item) throws SessionError, ItemException, CacheException, ExceededMaxFileSizeException, TaskAbortException, CacheFullException2, InterruptedException {
        getAccessInfo().executeTask(getElement(), item, false, 0, null, null);
    }

    public void processRanges(DataRange[] ranges, int cost, long generation, long round) throws CacheException {
        // The task is watched and then awaited, so this returns only after the ranges have been
        // processed.
        RangeTask ct = new RangeTask(getElement(), generation, ranges, cost, round);
        ct.watch();
        ct.awaitExecution();
    }


    public void startConversion(ConvertOptions options) throws ItemException, CacheException, ExceededMaxFileSizeException, TaskAbortException, CacheFullException2 {
        // Without assertions enabled, a different folder type fails at the cast below with
        // ClassCastException instead.
        assert getAccessInfo().getElement() instanceof LinkedFolder;
        // The transaction is created, watched and awaited in one chain, so the call blocks until
        // the conversion task has run.
        ReplaceFileTransaction.create(getSecuredEntry().getAccessControl(), (LinkedFolder) getAccessInfo().getElement(),
                null, getElement(), true, options, null).watch().awaitExecution();
    }


    @Override
    public long getVersionAt(long version) throws ItemException {
        try {
            // This returns the version's date, not a version number.
            return getElement().getVersionAt(version).getDate();
        } catch (ElementException ex) {
            throw new ItemException(ex);
        }
    }


    public Key getPixels() throws ItemException, InterruptedException {
        try {
            // The key resolved for the version with true is returned as its inner key.
            return getElement().resolveVersion(true).getKey().getKey();
        } catch (ElementException ex) {
            throw new ItemException(ex);
        }
    }


    public boolean isCompressed() throws InterruptedException {
        // This is the same test adjustOperation uses to keep a move to the bin.
        return getElement().hasContent();
    }


    public boolean hasPendingVersion() throws ItemException {
        ItemRecord rev = getElement().getPendingVersion();
        if (rev != null) {
            return true;
        }
        return false;
    }


    public CachedFileContent getConvertedStream() throws ItemException {
        ItemRecord rev = getElement().getPendingVersion();
        // Each call returns a new, uncached stream for the pending version.
        return rev == null ? null : new CachedFileContent(getElement(), rev);
    }


    public CachedFileContent getStreamAt(long version) throws ItemException {
        try {
            FileElement el = getElement();
            // When the element reports the version missing, the shared current stream is returned
            // instead of a version stream.
            if (el.isMissingAt(version)) {
                 return obtainStream();
            }
            ItemRecord rev = getElement().getVersionAt(version);
            return rev == null ? null : new CachedFileContent(el, rev);
        } catch (ElementException ex) {
            throw new ItemException(ex);
        }
    }


    public CachedFileContent[] getAllStreams() throws ItemException {
        try {
            FileElement el = getElement();
            ItemRecord[] allrevs = el.getAllVersions();
            // The array holds one stream per record, in getAllVersions order, and is empty when
            // there are none.
            CachedFileContent[] allFiles = new CachedFileContent[allrevs.length];
            for (int i = 0; i < allrevs.length; i++) {
                allFiles[i] = new CachedFileContent(el, allrevs[i]);
            }
            return allFiles;
        } catch (ElementException ex) {
            throw new ItemException(ex);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            throw new ItemException(new TaskAbortException(ex));
        }
    }

    public boolean isCurrent(CachedFileContent cc) {
        // This is an identity check on an unsynchronized read; null compared with an empty field
        // also gives true.
        return (cc == cachedStream);
    }

    @Override
    public boolean isReadOnly() throws ItemException {
        // The file is read-only if either the item or its access info is.
        return (super.isReadOnly() || getAccessInfo().isReadOnly());
    }


    @Override
    public boolean isSynchronized() throws ItemException {
        return getAccessInfo().isSynchronized();
    }

    public int getBlockCount() {
        // This counts the same timestamp array that getTimes extends by two.
        return getElement().getTimestamps().length;
    }

    public long getBlockOffset(long cost) {
        // The cost argument is passed straight to the element's getSizeAt.
        return getElement().getSizeAt(cost);
    }

    /**
     * The content the storage keeps for this file, through which its maintenance is checked
     * (MaintenanceStatusAction): the cached content stream.
     */
    public CachedFileContent getMaintenance() throws ItemException {
        return obtainStream();
    }

    public boolean isMirrored() throws ItemException {
        return getSecuredEntry().isMirrored();
    }


    @Override
    public ItemNode getItemNode() {
        // getElement avoids this override by calling the superclass version directly.
        return getElement();
    }

}
