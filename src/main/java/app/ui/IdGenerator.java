/*
 * Hands out element keys built from a per-machine counter. Only an upper limit is persisted, in
 * the store under key 8, and it is raised in steps of 10. After a restart the counter resumes at
 * the saved limit, which every id issued before stays at or below. Conflict reports push the
 * counter and limit past the reported id and save them.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IdGenerator implements TypeResolver {

    private static final Logger log = LoggerFactory.getLogger(IdGenerator.class);


    private ReplFileStore store;

    private int current;
    private int limit;

    private int machineId;

    private int sequence;

    private static IdGenerator instance;

    public IdGenerator(NetworkController controller) {
        // Only one instance may be built; the static field records it.
        assert instance == null;
        instance = this;

        machineId = controller.getLocalPeer().getId();

        store = controller.getConfig().getCache();

        sequence = 1;

        byte[] bytes = (byte[]) store.get(8);

        if (bytes == null) {
            limit = 0;
        } else {
            limit = Codec2.bytesToInt(bytes);
        }

        current = limit;
    }

// -------------------------- OTHER METHODS --------------------------


    public synchronized void handleExisting(ElementIdMessage existingException) {
        log.error("ElementAlreadyExistingException: " + machineId
                + "\t" + current
                + "\t" + limit
                + "\t" + existingException.getItemId()
                + "\t" + existingException.getObjectId()
                , existingException);


        // Without an item id, the object id plus 1000 is used. For example, current 50 and a
        // conflicting item id 73 give current 173 and limit 180.
        int maxId = existingException.getItemId() == null ? existingException.getObjectId().getId() + 1000 : existingException.getItemId().getId();
        current = Math.max(current, maxId) + 100;

        limit = (current / 10) * 10 + 10;

        save();
    }

    public synchronized void handleBadStamp(DimensionsMessage invalid) {
        assert invalid.getWidth() == machineId : invalid.getWidth() + ", " + machineId;

        log.error("BadMachineStampException: " + machineId
                + "\t" + current
                + "\t" + limit
                + "\t" + invalid.getHeight()
                + "\t" + invalid.getWidth()
                , invalid);

        current = Math.max(current, invalid.getHeight()) + 100;

        limit = (current / 10) * 10 + 10;

        save();
    }

    public ElementKey resolve(byte version) {
        int id = nextCounter();

        return new ElementKey(id, machineId, version);
    }

    public int getCurrent() {
        return current;
    }

    private synchronized int nextCounter() {
        current++;

        // For example, with limit 20 and current 20, current steps to 21, the limit becomes 30 and
        // is saved, and then 21 is returned.
        if (current > limit) {
            limit += 10;
            save();
        }
        return current;
    }

    private void save() {
        store.put(8, Codec2.intToBytes(limit));
    }

    public synchronized ElementKey newTempId(byte version) {
        // Temporary keys use -10 as the first part and a separate in-memory sequence, starting at
        // 1, as the second, unlike resolve's counter and machine id. This sequence is not
        // persisted.
        return new ElementKey(-10, sequence++, version);
    }
}
