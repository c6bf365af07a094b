/*
 * Transaction that creates a FileNode for a local file inside a linked folder. performWork takes
 * folder access from the folder itself when its key is in the set, otherwise from the second lock.
 * It asks the FolderPlacer handler for a free root name, binds the node and then the folder to
 * their parents with synced time, and registers the node both as an extra and with the placer. It
 * then schedules a timestamp packet for cloud sync. Nothing is written at this class level.
 */
package app.ui;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class UploadOperation extends Transaction2 {

    private File file;

    private RootName rootName;

    private KeyPair pair;

    private long size;

    private FolderPlacer trackerOp;

    @Override
    protected void addHandlers(ArrayList handlers) {
        super.addHandlers(handlers);
        handlers.add(this.trackerOp);
    }

    @Override
    protected void performWork(ExtrasHolder holder) throws ProcessException {
        Element2[] locks = holder.getOriginalLocks();
        LinkedFolder folder = (LinkedFolder) locks[0];
        // A folder whose key is not in the set needs a second lock that is a FolderAccess, or the
        // cast fails.
        FolderAccess access = folder.key().isInSet() ? (FolderAccess) folder : (FolderAccess) locks[1];
        // The placer may return another name when rootName is taken; the result replaces the field
        // before the node is built with it.
        this.rootName = (RootName) this.trackerOp.skipTaken(folder, this.rootName);
        FileNode node = new FileNode(access, folder, DataApplication.currentNetwork().getLocalMachine(), this.file, this.rootName);
        node.bindParent(getStorage(), getSelf(), Clock2.getSyncedTime());
        // A negative size leaves the node's time window size untouched, so -1 means no size is
        // set, while 0 is stored.
        if (this.size >= 0) {
            node.getTimeWindow().setSize(this.size);
        }
        holder.addExtra(node);
        // The placer gets the same root name the node was built with, so its record matches the
        // node's key.
        this.trackerOp.addItemLimited(folder, this.rootName, node.key());
        this.pair = node.getRef();
        folder.bindParent(getStorage(), getSelf(), Clock2.getSyncedTime());
        CloudSyncScheduler.scheduleAll(new TimestampPacket(getSelf().toLong()));
    }

    @Override
    public short getType() {
        return 134;
    }

    @Override
    public int readBody(ByteBuffer buffer) {
        int version = super.readBody(buffer);
        byte fieldCount = buffer.get();
        for (int i = 0; i < fieldCount; i++) {
            int length = Codec2.readChunkLength(buffer);
            int wrappedId = buffer.getInt();
            int startPos = buffer.position();
            addChunk(buffer, length, wrappedId, version);
            skipChunkRemainder(buffer, startPos, length, wrappedId);
        }
        return version + 1;
    }

    @Override
    public int writeBody(ByteBuffer buffer) {
        int version = super.writeBody(buffer);
        byte fieldCount = 0;
        int posIdx = writePlaceholder(buffer);
        writeLevels(buffer, fieldCount, posIdx, version);
        return version + 1;
    }
}
