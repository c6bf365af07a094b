/*
 * Extends a multi-target operation over a favorites folder. After the base work, performWork adds
 * every link in EventLogger's counters to the favorites of the user folder and rebinds that
 * folder, and markReleased publishes one STATS_UPDATE event per link. TargetFilter puts the user
 * folder in the exclusive locks so that performWork can resolve it. The class serializes no fields
 * of its own.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class StatsUpdateTransaction extends MultiTargetOperation {
    /**
     * Key of the user folder; TargetFilter locks it exclusively and performWork resolves it.
     */
    ElementKey targetId;

    /**
     * Null lists become empty arrays before reaching the base constructor, and favUser, not user,
     * is handed to super.
     */
    public StatsUpdateTransaction(FavoritesFolder user, FavoritesFolder favUser,
            ArrayList<ElementKey> favList, ArrayList<ExtendedRecord2> linkList) {
        super(favUser,
                favList == null ? new ElementKey[] {} : favList
                        .toArray(new ElementKey[favList.size()]),
                linkList == null ? new ExtendedRecord2[] {} : linkList
                        .toArray(new ExtendedRecord2[linkList.size()]));
        targetId = user.key();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void addHandlers(ArrayList validationList) {
        super.addHandlers(validationList);
        validationList.add(new TargetFilter(this));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void performWork(ExtrasHolder holder) throws DuplicateException, CancelledException, CacheException {
        super.performWork(holder);
        FavoritesFolder parent = (FavoritesFolder) holder
                .resolve(new KeyPair(getOwner(), targetId));
        // Walks every counter array, so each occurrence of a link is passed to addFavorite.
        for (Link6[] stats : EventLogger.getCounters().values()) {
            for (Link6 link : stats) {
                parent.getFavorites().addFavorite(link.getInnerKeyValue());
            }
        }
        // The folder is bound at the synced time after all favorites are added.
        parent.bindParent(getStorage(), getSelf(), Clock2.getSyncedTime());
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void markReleased(Element2[] deleted, Element2[] updated,
            EventManager events) {
        // The base release runs first; each link in the counters is then published with a null
        // payload.
        super.markReleased(deleted, updated, events);
        // publish a stats update for each link
        for (Link6[] stats : EventLogger.getCounters().values()) {
            for (Link6 link : stats)
                events.publish(link.toPair(), null, EventType.STATS_UPDATE);

        }
    }

    @Override
    public short getType() {
        return 196;
    }

    public StatsUpdateTransaction() {
    }

    @Override
    public int readBody(ByteBuffer buf) {
        int version = super.readBody(buf);
        int count = buf.get();
        for (int i = 0; i < count; i++) {
            int len = Codec2.readChunkLength(buf);
            int field = buf.getInt();
            int dataLimit = buf.position();
            addChunk(buf, len, field, version);
            skipChunkRemainder(buf, dataLimit, len, field);
        }
        return version + 1;
    }

    @Override
    public int writeBody(ByteBuffer buf) {
        byte count = 0;
        int version = super.writeBody(buf);
        int lengthPos = writePlaceholder(buf);
        writeLevels(buf, count, lengthPos, version);
        return version + 1;
    }
}
