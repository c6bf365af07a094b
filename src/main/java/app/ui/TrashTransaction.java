/*
 * Sets or clears the deleted flag on several items of one collection. The constructor creates one
 * DeletedStateValidator per item, a recycle-bin selector, a timestamp tracker and, for restores
 * only, a FolderPlacer. performWork flips each item whose state differs, recording it in or
 * restoring it from the recycle bin, throws DuplicateException if none changed, and then applies
 * every validator. readBody/writeBody persist only the handler.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Mark multiple elements as deleted or live.
 */
public class TrashTransaction extends Transaction2 {
    /**
     * Keys of the items to update, excluding the collection.
     */
    private ElementKey[] nodes;
    private boolean trash;
    protected ChildSelector filter;
    private TimestampTracker clock;
    protected ArrayList validators;
    private ActionHook handler;
    private FolderPlacer reference;

    /**
     * Create a transaction to set a trash status.
     *
     * @param userId
     *            owner of the collection and files
     * @param collectionId
     *            will have its modification date changed
     * @param set
     *            <code>true</code> to set deleted status, <code>false</code> to
     *            clear status
     * @param time
     *            modification time for the collection
     * @param fileIds
     *            items to update status on
     */

    public TrashTransaction(ElementKey userId, ElementKey collectionId,
            boolean set, long time, ElementKey... fileIds) {
        // Lock keys are the collection at index 0 followed by the items; performWork reads the
        // parent from index 0.
        super(userId, ArrayUtils.insertItem(fileIds, collectionId, 0,
                new ElementKey[fileIds.length + 1]));
        assert fileIds.length > 0;
        this.nodes = fileIds;
        this.trash = set;
        clock = new TimestampTracker(collectionId, time);
        filter = new ChildSelector();
        // Trashing uses a FlaggedList and restoring a Catalog. The same object is shared by every
        // validator and returned as the event sink.
        this.handler = set ? new FlaggedList(true) : new Catalog(true);
        validators = new ArrayList();
        // Both the set and check flags get the trash flag, so trashing rejects items already
        // deleted and restoring rejects live ones.
        for (ElementKey key : fileIds)
            validators.add(new DeletedStateValidator(this, handler,
                    key, set, set));
        // Only restores need a FolderPlacer, because restoreFrom puts items back into the
        // collection.
        if (!set)
            reference = new FolderPlacer(collectionId);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void addHandlers(ArrayList list) {
        super.addHandlers(list);
        list.add(filter);
        list.add(clock);
        list.addAll(validators);
        if (reference != null)
            list.add(reference);
    }

    @Override
    protected BaseMessage getEventSink() {
        return handler;
    }

    @Override
    protected void performWork(ExtrasHolder holder) throws DuplicateException {
        ElementKey userId = this.getOwner();
        AbstractNode parent = (AbstractNode) holder.getOriginalLocks()[0];
        RecycleBin child = filter.getOrCreateChild(userId, holder);
        boolean modified = false;
        for (ElementKey fileId : nodes) {
            ItemNode element = (ItemNode) holder.resolve(new KeyPair(this.getOwner(), fileId));
            // Items already in the requested state are skipped; if all of them are, modified stays
            // false and DuplicateException is thrown.
            if (trash != element.isDeleted()) {
                modified = true;
                if (trash) {
                    element.markDeleted(parent, this.clock
                            .getCurrentTime());
                    child.recordRemoval(element, parent);
                } else {
                    element.restoreFrom(reference, parent);
                    child.restore(element);
                }
            }
        }
        if (!modified)   // nothing to do
            throw new DuplicateException();
        // Validators run only after every item has changed state.
        for (Iterator vi = validators.iterator(); vi.hasNext();) {
            MembershipSelector validator = (MembershipSelector) vi.next();
            validator.applyTo(userId, holder);
        }
    }

    @Override
    public String getName() {
        return trash ? Messages2.getString("Transaction.trash") //$NON-NLS-1$
                : Messages2.getString("Transaction.untrash"); //$NON-NLS-1$
    }

    @Override
    public short getType() {
        return 217;
    }

    public TrashTransaction() {
    }

    protected static final int HANDLER = -408302883;

    @Override
    public int readBody(ByteBuffer buf) {
        int version = super.readBody(buf);
        int count = buf.get();
        for (int i = 0; i < count; i++) {
            int len = Codec2.readChunkLength(buf);
            int field = buf.getInt();
            int dataLimit = buf.position();
            switch (field) {
                case HANDLER -> {
                    handler = (ActionHook) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buf);
                }
                default -> {
                    addChunk(buf, len, field, version);
                }
            }
            skipChunkRemainder(buf, dataLimit, len, field);
        }
        return version + 1;
    }

    @Override
    public int writeBody(ByteBuffer buf) {
        byte count = 0;
        int version = super.writeBody(buf);
        int lengthPos = writePlaceholder(buf);
        // Writes the handler as the only chunk, so the count is one when it is set and zero
        // otherwise.
        if (handler != null) {
            count++;
            int dataStart = writeHeaderPlaceholder(buf, HANDLER);
            handler.toBytes(buf);
            patchLength(buf, dataStart);
        }
        writeLevels(buf, count, lengthPos, version);
        return version + 1;
    }
}
