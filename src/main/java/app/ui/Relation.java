/*
 * Models a two-sided relation between two element keys. Each side, at index 0 or 1 of keys, has
 * its own RelationState, ref and message. The record also holds the creator key and a synced
 * timestamp that each decision refreshes. The query methods find a side's index in keys and
 * compare its state with the other side's; RelationManager uses them to pick an action per
 * relation. Equality and hashing go through PairKey, so relations on the same two keys are equal
 * whatever their states. sameAs also compares states and refs. The record is serialized as type
 * 308 in tagged chunks.
 */
package app.ui;

import java.nio.ByteBuffer;

public class Relation extends TypedRecord2 implements Cloneable {

    private ElementKey[] keys;
    private ElementKey creator;
    private ElementKey firstRef;
    private ElementKey secondRef;
    private RelationState[] states;
    private String firstMsg;
    private String secondMsg;
    private long timestamp;

    public Relation() {
    }

    /**
     * A new relation created by the wanter: its side holds the given state, ref and message, the
     * wanted side starts UNDECIDED.
     */
    public Relation(ElementKey wanterKey, ElementKey ref, ElementKey wantedKey, String message, RelationState state) {
        // The wanter always sits at index 0, so its ref and message go into the first fields. The
        // wanted side's ref and message stay null until it decides.
        keys = new ElementKey[] { wanterKey, wantedKey };
        states = new RelationState[] { state, RelationState.UNDECIDED };
        creator = wanterKey;
        firstRef = ref;
        firstMsg = message;
        timestamp = Clock2.getSyncedTime();
    }

    /**
     * Records the decision of one side: its state, and its ref and message where given (a null
     * keeps the one it had). The side must be one of the pair's keys.
     */
    public void decide(ElementKey side, RelationState state, ElementKey ref, String message) {
        // The index, 0 or 1, selects which state, ref and message fields belong to the side.
        int me = ArrayHelper.indexOf(keys, side);
        if (me < 0)
            throw new IllegalArgumentException(side + " is not in " + this);
        states[me] = state;
        if (ref != null) {
            if (me == 0)
                firstRef = ref;
            else
                secondRef = ref;
        }
        if (message != null) {
            if (me == 0)
                firstMsg = message;
            else
                secondMsg = message;
        }
        timestamp = Clock2.getSyncedTime();
    }

    public ElementKey getCreator() {
        return creator;
    }

    public ElementKey[] getKeys() {
        return keys;
    }

    /**
     * Returns whichever key matches a container type code, checking index 0 before index 1. It
     * returns null when neither matches, and resolveKey falls back to it.
     */
    public ElementKey ownKey() {
        if (keys[0].matchesAnyType(TypeCodes.containerTypes))
            return keys[0];
        if (keys[1].matchesAnyType(TypeCodes.containerTypes))
            return keys[1];
        return null;
    }

    /**
     * True when the side opposite owner holds DECLINES. owner is expected to be one of the pair's
     * keys.
     */
    public boolean isDeclinedBy(ElementKey owner) {
        if (stateOf(other(owner)) == RelationState.DECLINES)
            return true;
        return false;
    }

    public boolean isActionable(ElementKey owner) {
        if (isConnectedTo(owner) || isUndecided(owner))
            return true;
        return false;
    }

    /**
     * Example: owner WANTS and the other side CONNECTED gives true. With the other side UNDECIDED
     * or DECLINES it gives false.
     */
    public boolean wantsOther(ElementKey owner) {
        RelationState me = stateOf(owner);
        RelationState oa = stateOf(other(owner));
        if (me == RelationState.WANTS && oa.isConnected())
            return true;
        return false;
    }

    /**
     * Requires owner CONNECTED, the other side in WANTS, CONNECTED or CONFIRMED, and
     * lacksCreatorPath to be false.
     */
    public boolean isConnectedTo(ElementKey owner) {
        RelationState me = stateOf(owner);
        RelationState oa = stateOf(other(owner));
        if (me != RelationState.CONNECTED)
            return false;
        if (!oa.isConnected())
            return false;
        if (lacksCreatorPath(owner))
            return false;
        return true;
    }

    /**
     * A null creator always lacks a path. An owner passing isTypeTwelveOrThirteen, whose other
     * side does not, gets the negation of the other side's result. Any other owner lacks a path
     * unless it is the creator.
     */
    private boolean lacksCreatorPath(ElementKey owner) {
        if (creator == null)
            return true;
        // Example: owner is type 12 or 13, the other side is a plain key and is the creator. The
        // inner call returns false, so this returns true. The recursion ends there because the
        // inner owner does not pass isTypeTwelveOrThirteen.
        if (owner.isTypeTwelveOrThirteen() && !other(owner).isTypeTwelveOrThirteen())
            return !lacksCreatorPath(other(owner));
        return !creator.equals(owner);
    }

    public boolean isAwaitingReply(ElementKey owner) {
        RelationState me = stateOf(owner);
        RelationState oa = stateOf(other(owner));
        // True when owner is in WANTS, CONNECTED or CONFIRMED and the other side is still
        // UNDECIDED.
        return (me.isConnected() & oa == RelationState.UNDECIDED);
    }

    public boolean isConfirmedWith(ElementKey owner) {
        RelationState me = stateOf(owner);
        RelationState oa = stateOf(other(owner));
        // Owner CONFIRMED and the other side in any connected state.
        return me == RelationState.CONFIRMED & oa.isConnected();
    }

    public boolean isUndecided(ElementKey owner) {
        if (stateOf(owner) == RelationState.UNDECIDED)
            return true;
        return false;
    }

    /*
     * Returns the given key if it belongs to this pair, otherwise the pair's own
     * container key
     */
    public ElementKey resolveKey(ElementKey me) {
        int testIndex = ArrayHelper.indexOf(keys, me);
        // A key that is not a party resolves to whichever key of the pair is a container, or to
        // null.
        return (testIndex >= 0) ? me : ownKey();
    }

    public boolean isFullyConfirmed() {
        // Both sides must be CONFIRMED.
        if (states[0] == RelationState.CONFIRMED && states[1] == RelationState.CONFIRMED)
            return true;
        return false;
    }

    public boolean hasKey(ElementKey key) {
        return ArrayHelper.contains(keys, key);
    }

    public RelationState stateOf(ElementKey owner) {
        int me = ArrayHelper.indexOf(keys, owner);
        // owner must be in keys; a negative index from indexOf makes this array access throw.
        return (states[me]);
    }

    public ElementKey refOf(ElementKey owner) {
        int me = ArrayHelper.indexOf(keys, owner);
        return refAt(me);
    }

    private ElementKey refAt(int me) {
        // Index 0 maps to firstRef and any other index to secondRef.
        return me == 0 ? firstRef : secondRef;
    }

    private String msg(int me) {
        return me == 0 ? firstMsg : secondMsg;
    }

    public String messageFor(ElementKey owner) {
        int me = ArrayHelper.indexOf(keys, owner);
        return msg(me);
    }

    public boolean isBothPending() {
        // True only when each side is UNDECIDED or DECLINES; RelationManager drops such relations.
        return states[0].isOpen() & states[1].isOpen();
    }

    /* Assume we have a two element key array and return the other element */
    public ElementKey other(ElementKey owner) {
        int me = ArrayHelper.indexOf(keys, owner);
        assert me >= 0;
        return me == 0 ? keys[1] : keys[0];
    }

    /**
     * Shallow clone plus fresh keys and states arrays, so a decide call on the copy leaves the
     * original's states alone. The ElementKey objects themselves are shared between the two.
     */
    public Relation copy() {
        try {
            Relation newWrapper = (Relation) super.clone();
            newWrapper.keys = keys.clone();
            newWrapper.states = states.clone();
            return newWrapper;
        } catch (CloneNotSupportedException e) {
            throw new StoreException2(e);
        }
    }

    @Override
    public String toString() {
        return keys[0] + ": " + states[0] + ", " + firstRef + " <-> " + keys[1] + ": " + states[1] + ", "
                + secondRef;
    }

    /**
     * equals compares only the key pair, so this also checks each key's state and ref. Messages,
     * creator and timestamp are not compared. RelationManager uses this to skip relations that
     * have not changed.
     */
    public boolean sameAs(Relation wrapper) {
        if (wrapper == null)
            return false;
        if (equals(wrapper)) {
            for (ElementKey key : getKeys()) {
                if (stateOf(key) != wrapper.stateOf(key))
                    return false;
                if (!SystemUtil.equals(refOf(key), wrapper.refOf(key)))
                    return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        // Two relations are equal when they join the same two keys, in either order.
        return new PairKey(this).equals(new PairKey((Relation) obj));
    }

    @Override
    public int hashCode() {
        return new PairKey(this).hashCode();
    }

    @Override
    public short getType() {
        return 308;
    }

    /**
     * Fields may arrive in any order and any may be absent. Absent fields keep their current
     * values, so a no-argument instance leaves them null and the timestamp at 0.
     */
    @Override
    public int readBody(ByteBuffer in) {
        int readVersion = super.readBody(in);

        byte numFieldSets = in.get();
        while (numFieldSets > 0) {
            int fieldLen = Codec2.readChunkLength(in);
            int fieldId = in.getInt();
            int fieldStart = in.position();
            switch (fieldId) {
            // State array: a count, then one ordinal byte per state, in the same order as keys.
            case 109757589:
                int num = Codec2.readCount(in);
                states = new RelationState[num];
                for (int x = 0; x < num; x++) {
                    RelationState kp = RelationState.read(in);
                    states[x] = kp;
                }
                break;
            case 109321859:
                firstRef = ElementKey.read(in);
                break;
            case 3360976:
                firstMsg = Codec2.readString(in);
                break;
            // Key array: a count, then each key. It is matched here by id, not by its position in
            // the stream.
            case -600094315:
                int d = Codec2.readCount(in);
                keys = new ElementKey[d];
                for (int x = 0; x < d; x++) {
                    ElementKey kp = ElementKey.read(in);
                    keys[x] = kp;
                }
                break;
            case 109321860:
                secondRef = ElementKey.read(in);
                break;
            case 3360977:
                secondMsg = Codec2.readString(in);
                break;
            case -248987089:
                creator = ElementKey.read(in);
                break;
            case 1225963984:
                timestamp = Codec2.readLong(in);
                break;
            default:
                addChunk(in, fieldLen, fieldId, readVersion);
            }
            // Moves to the chunk's end whatever the case consumed, so the declared length always
            // governs the position.
            skipChunkRemainder(in, fieldStart, fieldLen, fieldId);
            numFieldSets--;
        }
        return (readVersion + 1);
    }

    @Override
    public int writeBody(ByteBuffer out) {
        int version = super.writeBody(out);
        byte numFieldSets = 0;

        // Reserves the slot for the chunk count, which is filled once every optional field has
        // been counted.
        int countPos = writePlaceholder(out);

        if (keys != null) {
            numFieldSets++;
            int mark = writeHeaderPlaceholder(out, -600094315);
            Codec2.writeCount(keys.length, out);
            for (ElementKey key : keys)
                key.toBytes(out);
            patchLength(out, mark);
        }
        if (creator != null) {
            numFieldSets++;
            int mark = writeHeaderPlaceholder(out, -248987089);
            creator.toBytes(out);
            patchLength(out, mark);
        }
        // the timestamp is always written
        numFieldSets++;
        int timestampMark = writeHeaderPlaceholder(out, 1225963984);
        Codec2.writeLong(timestamp, out);
        patchLength(out, timestampMark);
        if (firstMsg != null) {
            numFieldSets++;
            int mark = writeHeaderPlaceholder(out, 3360976);
            Codec2.writeString(firstMsg, out);
            patchLength(out, mark);
        }
        if (secondMsg != null) {
            numFieldSets++;
            int mark = writeHeaderPlaceholder(out, 3360977);
            Codec2.writeString(secondMsg, out);
            patchLength(out, mark);
        }
        if (firstRef != null) {
            numFieldSets++;
            int mark = writeHeaderPlaceholder(out, 109321859);
            firstRef.toBytes(out);
            patchLength(out, mark);
        }
        if (secondRef != null) {
            numFieldSets++;
            int mark = writeHeaderPlaceholder(out, 109321860);
            secondRef.toBytes(out);
            patchLength(out, mark);
        }
        if (states != null) {
            numFieldSets++;
            int mark = writeHeaderPlaceholder(out, 109757589);
            Codec2.writeCount(states.length, out);
            // Each state is one ordinal byte; RelationState.read reverses this.
            for (RelationState key : states)
                key.toBytes(out);
            patchLength(out, mark);
        }
        writeLevels(out, numFieldSets, countPos, version);
        return (version + 1);
    }

    @Override
    public Object clone() {
        // Delegates to copy, so clone also gets its own keys and states arrays.
        return copy();
    }
}
