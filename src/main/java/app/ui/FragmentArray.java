/*
 * Holds fragment tuples in a sparse array indexed by their short slot number. size is one past the
 * highest filled slot, and the backing array may be larger. Tuples enter through getOrCreate,
 * which keeps keys unique across slots, and are then marked as server-held, node-stored or
 * deleted. The serverFrags and nodeFrags counters are raised by those calls and by the reading
 * constructor. The array is written as a format byte, the version, the slot count and one flagged
 * entry per slot, and visitTuples feeds each filled slot to the collectors that build upload
 * queues and list updates.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

public class FragmentArray implements Cloneable {
    private short size;
    /**
     * Slots at index size and beyond stay null, since putTuple raises size past every slot it
     * fills.
     */
    private FragmentTuple tuples[];
    private transient short serverFrags;
    private transient short nodeFrags;
    private int version;
    private transient int changes = 0;
    private transient boolean skipUnused = false;

    /**
     * The argument is only the starting capacity; the array starts with no filled slots and
     * version -1.
     */
    public FragmentArray(int size) {
        this.size = 0;
        this.tuples = new FragmentTuple[size];
        this.version = -1;
    }

    public FragmentArray(ByteBuffer rdis, boolean peer) {
        // Format byte written first by writeTo; only 1 is accepted, and that check runs only when
        // assertions are on.
        byte version = rdis.get();
        assert version == 1;
        this.version = rdis.getInt();
        this.size = (short)Codec2.readInt(rdis);
        this.tuples = new FragmentTuple[size];
        for (int i=0; i<size; i++) {
            // peer is passed on as clearAddrChange. Empty slots read as null, and each filled slot
            // is renumbered to its index.
            tuples[i] = FragmentTuple.readFlagged(rdis, peer);
            if (tuples[i]!=null) {
                tuples[i].setNumber((short)i);
                if (tuples[i].hasStorageNode())
                    nodeFrags++;
                if (tuples[i].isServer())
                    serverFrags++;
            }
        }
    }

    public int countStored() {
        int cnt = 0;
        for (int i=0; i<size; i++)
            if (tuples[i]!=null && tuples[i].getAddress()!=null)
                cnt++;
        return cnt;
    }
    
    public int countReferenced() {
        int cnt = 0;
        // A tuple counts if it is held by the server, or if it has both a storage node and an
        // address.
        for (int i=0; i<size; i++)
            if (tuples[i]!=null && (tuples[i].isServer() || (tuples[i].hasStorageNode() && tuples[i].getAddress()!=null)))
                cnt++;
        return cnt;
    }
    
    public int getServerFrags() {
        return serverFrags;
    }

    public int getNodeFrags() {
        // Recounted from the slots on each call rather than read from the nodeFrags counter, which
        // equals, hashCode and toString use.
        int cnt = 0;
        for (int i=0; i<size; i++)
            if (tuples[i]!=null && tuples[i].hasStorageNode())
                cnt++;
        return cnt;
    }
    

    public int getSize() {
        return size;
    }

    public FragmentTuple markServer(TypedSource tf) {
        FragmentTuple ft = getTuple(tf.getShortValue());
        assert ft.getKey().equals(tf.getInfo());
        if (!ft.isServer()) {
            // serverFrags grows only the first time a tuple is marked; marking it again just
            // returns it.
            serverFrags++;
            ft.setServerAddress(tf.getDetails(), true);
        }
        return ft;
    }

    public void markDeleted(short number) {
        FragmentTuple ft = getTuple(number);
        // Sets the removed flag, which isDeleted also reports; the counters are left as they are.
        ft.setRemoved(true);
    }

    public FragmentTuple setNodeTuple(TypedSource tf, NodeId nodeid) {
        FragmentTuple ft = getTuple(tf.getShortValue());
        // changes grows on every call, but nodeFrags only when the tuple had no storage node
        // before.
        if (ft.hasStorageNode()) {
            ft.setStorage(tf.getDetails(), nodeid);
            changes++;
        } else {
            nodeFrags++;
            changes++;
            ft.setStorage(tf.getDetails(), nodeid);
        }
        assert ft.hasStorageNode() && ft.getStorageNodeId()!=null;
        return ft;
    }

    public synchronized FragmentTuple getTuple(short pos) {
        // Slots beyond size read as null without touching the backing array.
        return (pos>=size)? null: tuples[pos];
    }

    public synchronized FragmentTuple getOrCreate(TypedSource tf) throws ConflictException, MismatchException
    {
        FragmentTuple ft = getTuple(tf.getShortValue());
        if (ft==null) {
            ft = new FragmentTuple(tf.getInfo(), tf.getShortValue());
            putTuple(tf.getShortValue(), ft);
        }
        else {
            // A tuple already in this slot must carry the same key. A deleted one is revived by
            // clearing its LOOSE2 deleted flag.
            if (!ft.getKey().equals(tf.getInfo()))
                throw new MismatchException(ft, tf);
            if (ft.isDeleted())
                ft.setDeleted(false);
        }
        return ft;
    }

    private synchronized void putTuple(short pos, FragmentTuple ft) throws ConflictException
    {
        // Example: with capacity 4, pos 9 grows the array to max(8, 10) = 10 slots, and size then
        // becomes 10.
        if (pos>=tuples.length)
            grow(Math.max(2*tuples.length, pos+1));
        assert tuples[pos]==null;
        // Scans every slot, so one key cannot sit in two slots. A ConflictException leaves the
        // array unchanged apart from any growth.
        FragmentTuple found = findByKey(ft.getKey());
        if (found!=null)
            throw new ConflictException(found, ft);
        size = (short) Math.max(pos+1, size);
        tuples[pos] = ft;
    }

    private FragmentTuple findByKey(Prefix skip) {
        for (FragmentTuple tup : tuples)
            if (tup!=null && tup.getKey().equals(skip))
                return tup;
        return null;
    }

    private void grow(int newsize) {
        FragmentTuple[] newt = new FragmentTuple[newsize];
        // Only the first size entries are copied; the rest are null by the slot invariant.
        System.arraycopy(tuples, 0, newt, 0, size);
        tuples = newt;
    }

    public synchronized FragmentArray deepCopy() {
        try {
            // clone carries over version and counters. The slot array is then rebuilt at exactly
            // size entries, with each tuple copied, so the copy holds no tuple objects of this
            // array.
            FragmentArray tup = (FragmentArray) super.clone();
            tup.tuples = new FragmentTuple[this.size];
            for (int i=0; i<size; i++)
                tup.tuples[i] = (this.tuples[i]==null)? null: this.tuples[i].copy();
            return tup;
        }
        catch(CloneNotSupportedException e) {
            throw new StoreException2(e);
        }
    }

    public int countDeleted() {
        int cnt = 0;
        for (int i=0; i<size; i++) {
            FragmentTuple tup = tuples[i];
            if (tup!=null && tup.isDeleted())
                cnt++;
        }
        return cnt;
    }

    public synchronized FragmentTuple[] nonNullTuples() {
        // Keeps slot order and leaves out empty slots.
        ArrayList rel = new ArrayList(getSize());
        for (int pos=0; pos<size; pos++)
            if (tuples[pos]!=null)
                rel.add(tuples[pos]);
        FragmentTuple[] x = new FragmentTuple[rel.size()];
        return (FragmentTuple[]) rel.toArray(x);
    }

    public synchronized void visitTuples(BackupListener2 listener) {
        for (int idx=0; idx<size; idx++)
            if (tuples[idx]!=null) {
                // The number is rewritten from the index before the listener sees the tuple, so
                // listeners can rely on it.
                tuples[idx].setNumber((short)idx);
                listener.accept(tuples[idx]);
            }
    }

    public void toBytes(ByteBuffer rdos) {
        writeTo(rdos, true);
    }
    
    
    public void writeTo(ByteBuffer rdos, boolean onlyChangedAddr) {
        // Same layout as the ByteBuffer constructor reads back.
        rdos.put((byte) 1);
        rdos.putInt(version);
        Codec2.writeInt((int) size, rdos);
        for (int j=0; j<size; j++) {
            FragmentTuple ft = tuples[j];
            // With skipUnused set, a tuple that is neither server-held nor addressed is written as
            // an empty slot.
            if (skipUnused && ft!=null && !ft.isServer() && ft.getAddress()==null)
                ft = null;
            FragmentTuple.writeNullable(ft, rdos, onlyChangedAddr);
        }
    }

    public static FragmentArray fromBytes(ByteBuffer rdis) {
        // peer false keeps the ADDRCHANGE bits as read.
        return new FragmentArray(rdis, false);
    }

    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Arrays.hashCode covers the whole backing array, capacity included. Tuples themselves
        // hash and compare only by number and key.
        result = prime * result + Arrays.hashCode(tuples);
        result = prime * result + version;
        result = prime * result + nodeFrags;
        result = prime * result + changes;
        result = prime * result + serverFrags;
        result = prime * result + size;
        return result;
    }

    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        FragmentArray other = (FragmentArray) obj;
        // Arrays.equals fails when the capacities differ, even if the filled slots match, and the
        // transient counters also take part.
        if (!Arrays.equals(tuples, other.tuples))
            return false;
        if (version != other.version)
            return false;
        if (nodeFrags != other.nodeFrags)
            return false;
        if (changes != other.changes)
            return false;
        if (serverFrags != other.serverFrags)
            return false;
        if (size != other.size)
            return false;
        return true;
    }

    public UploadQueue collectTuples(boolean changedServer) {
        UploadQueue que = new UploadQueue();
        // changedServer chooses between server-held and node-stored tuples; only tuples with an
        // address are queued.
        visitTuples(new FragmentCollector(this, changedServer, que));
        return que;
    }

    public synchronized Object clone() {
        return deepCopy();
    }

    public String toString() {
        // The size shown is the number of filled slots, not the size field.
        return "FragmentArray[size="+nonNullTuples().length+", nodeFrags="+nodeFrags+", serverFrags="+serverFrags+"]";
    }
    
    
}
