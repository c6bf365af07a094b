/*
 * Transaction that applies a restriction Request to a set of items, gathers a share link for each
 * of them, and hands the results to a message visitor. In performWork each locked item adds its
 * share link to entries and has the options applied. If the item was shareable, its public link
 * also goes into a FlaggedList event sink. For items whose key matches a simple type, addHandlers
 * adds a ListedTask that locks file-type elements. dispatch sends the options, the entries and the
 * event sink together, and readBody and writeBody carry the same three fields.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ListingOperation extends Transaction2 {

    private static final Logger log = LoggerFactory.getLogger(ListingOperation.class);

    private BaseMessage eventSink;

    /**
     * Share links gathered in performWork, one per locked item, in lock order; dispatch turns them
     * into a Link6 array.
     */
    private ArrayList entries;

    /**
     * Restriction settings built in the constructor from stateBits and the two flags. They are
     * applied to every locked item and also sent by dispatch.
     */
    Request options;

    /**
     * Keys of items that match a simple type; each one becomes a ListedTask in addHandlers.
     */
    private ArrayList dirNames;

    public ListingOperation(byte stateBits, boolean optionFlag, boolean modeFlag, ItemNode... items) {
        super(items);
        this.entries = new ArrayList();
        // Request receives modeFlag before optionFlag, the reverse of this constructor's parameter
        // order; keep that mapping if either signature changes.
        this.options = new Request(getSelf(), stateBits, modeFlag, optionFlag);
        this.dirNames = new ArrayList();
        for (ItemNode item : items) {
            if (item.key().matchesAnyType(TypeCodes.simpleTypes)) {
                this.dirNames.add(item.key());
            }
        }
    }

    @Override
    protected void addHandlers(ArrayList handlers) {
        super.addHandlers(handlers);
        for (int index = 0; index < this.dirNames.size(); index++) {
            handlers.add(new ListedTask(this, (ElementKey) this.dirNames.get(index), true, TypeCodes.fileTypes));
        }
    }

    @Override
    protected BaseMessage getEventSink() {
        return this.eventSink;
    }

    @Override
    public boolean isTrackable() {
        return false;
    }

    @Override
    protected void performWork(ExtrasHolder holder) throws ElementException {
        Element2[] locks = holder.getOriginalLocks();
        for (Element2 lock : locks) {
            ItemNode item = (ItemNode) lock;
            // The share link is taken before setRestrictionFrom changes the item.
            this.entries.add(item.createShareLink());
            // Shareability is checked before setRestrictionFrom, so it reflects the item's state
            // before the new options are applied.
            boolean shareable = item.isShareableNow(item.isPublic());
            item.setRestrictionFrom(this.options);
            if (shareable) {
                // The FlaggedList is created on first use, so eventSink stays null, and is left
                // out by writeBody, when no item was shareable.
                if (this.eventSink == null) {
                    this.eventSink = new FlaggedList(true);
                }
                ((FlaggedList) this.eventSink).addEntry(item.getPublicLink());
            }
        }
    }

    @Override
    protected Permission[] collectLockKeys(Element2[] elements) {
        return new Permission[0];
    }

    @Override
    protected void dispatch(final MessageVisitor visitor, EntryBase entry, InsertListener listener) throws NotLoggedInException {
        // The transaction from getState is wrapped in a Footprint, which dispatch passes along
        // with the listing data.
        final Transaction transaction = getState();
        Footprint footprint = new Footprint(transaction);
        // The entries list is copied into an array of its current size. ListingCallback wraps the
        // listener so that notices reach it as onInsert.
        visitor.dispatch(new ListingCallback(this, listener), footprint, this.options, (Link6[]) this.entries.toArray(new Link6[this.entries.size()]), getEventSink(), Services2.getConfig().getAccount().getKeyCache());
    }

    @Override
    public short getType() {
        return 198;
    }

    public ListingOperation() {
    }

    @Override
    public int readBody(ByteBuffer buffer) {
        int version = super.readBody(buffer);
        byte fieldCount = buffer.get();
        for (int i = 0; i < fieldCount; i++) {
            int length = Codec2.readChunkLength(buffer);
            int wrappedId = buffer.getInt();
            int startPos = buffer.position();
            switch(wrappedId) {
                case -1420601579:
                    this.eventSink = (BaseMessage) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buffer);
                    break;
                case 3145580:
                    this.options = Request.read(buffer);
                    break;
                case 102977465:
                    // The count comes first, then that many entries. This must match the size
                    // written in writeBody.
                    int count = Codec2.readCount(buffer);
                    // Reading this field replaces any entries list built earlier.
                    this.entries = new ArrayList(Codec2.listCapacity(count, buffer));
                    for (int index = 0; index < count; index++) {
                        Link6 entry = Link6.read(buffer);
                        this.entries.add(entry);
                    }
                    break;
                default:
                    addChunk(buffer, length, wrappedId, version);
                    break;
            }
            // This runs after every field, known or not, with the start position and the length
            // read from that field's header.
            skipChunkRemainder(buffer, startPos, length, wrappedId);
        }
        return version + 1;
    }

    @Override
    public int writeBody(ByteBuffer buffer) {
        int version = super.writeBody(buffer);
        byte fieldCount = 0;
        int posIdx = writePlaceholder(buffer);
        // A field is written only when it is non-null, and fieldCount counts what was written, so
        // readBody loops over exactly that many fields.
        if (this.eventSink != null) {
            fieldCount++;
            int headerPos = writeHeaderPlaceholder(buffer, -1420601579);
            this.eventSink.toBytes(buffer);
            patchLength(buffer, headerPos);
        }
        if (this.options != null) {
            fieldCount++;
            int headerPos = writeHeaderPlaceholder(buffer, 3145580);
            this.options.toBytes(buffer);
            patchLength(buffer, headerPos);
        }
        if (this.entries != null) {
            fieldCount++;
            int headerPos = writeHeaderPlaceholder(buffer, 102977465);
            int remaining = this.entries.size();
            Codec2.writeCount(remaining, buffer);
            // remaining counts down once per entry written; the assert checks that the list held
            // as many entries as the count written before it.
            for (Iterator it = this.entries.iterator(); it.hasNext(); remaining--) {
                Link6 entry = (Link6) it.next();
                entry.toBytes(buffer);
            }
            assert remaining == 0;
            patchLength(buffer, headerPos);
        }
        writeLevels(buffer, fieldCount, posIdx, version);
        return version + 1;
    }
}
