/*
 * Records one member of a group: the group key, the member key, a target name, a current version
 * record and an optional pending one. A link is built from a FileElement, decoded from a buffer,
 * or copied through withTarget. toBytes writes format 3 when there is no pending record and format
 * 4 when there is one.
 */
package app.ui;

import java.nio.ByteBuffer;

public class Link2 {
    private ElementKey groupKey;
    private ElementKey memberKey;
    private Name target;
    private ItemRecord primary;
    private ItemRecord secondary;

    /**
     * The group key is the access-rights entry tagged 19. Both version records are duplicated, and
     * refresh then clears their inline content data.
     */
    public Link2(FileElement repo) {
        this.groupKey = repo.getAccessRights().getByTag((byte) 19);
        this.memberKey = repo.getKey();
        this.target = repo.schema();
        this.primary = repo.getCurrentVersion().duplicate();
        if(repo.getPendingVersion() != null) {
            this.secondary = repo.getPendingVersion().duplicate();
        }
        refresh();
        assert primary != null;
    }

    public Link2(ByteBuffer data) {
        // Formats 1 to 4 are accepted. Formats 1 and 2 carry an extra key that is read and
        // discarded, and only formats 2 and 4 carry the pending record.
        byte _version = data.get();
        assert _version >= 1 && _version <= 4;
        this.groupKey = ElementKey.read(data);
        this.memberKey = ElementKey.read(data);
        this.target = Name.readCached(data);
        if (_version <= 2) {
            Key2.readKey(data);
        }
        this.primary = ItemRecord.fromBuffer(data);
        if(_version == 2 || _version == 4) {
            this.secondary = ItemRecord.fromBuffer(data);
        }
    }

    public Link2(ElementKey group, ElementKey id, Name target, ItemRecord primary, ItemRecord secondary) {
        this.groupKey = group;
        this.memberKey = id;
        this.target = target;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Clears the inline content data held by the version records.
     */
    public void refresh() {
        if(this.primary.getKey() instanceof InlineContent) {
            ((InlineContent)primary.getKey()).clearData();
        }
        if(this.secondary != null && this.secondary.getKey() instanceof InlineContent) {
            ((InlineContent)secondary.getKey()).clearData();
        }
    }

    /**
     * The new link shares the keys and both record objects with this one.
     */
    public Link2 withTarget(Name newTarget) {
        return new Link2(groupKey, memberKey, newTarget, primary, secondary);
    }

    public ElementKey getGroupKey() {
        return groupKey;
    }

    public ElementKey getMemberKey() {
        return memberKey;
    }

    /**
     * Each version's key is added to the bundle against the pair of container and member key.
     */
    public void register(Bundle b, ElementKey container) {
        b.addTarget(this.primary.getKey(), new KeyPair(container, getMemberKey()));
        if(secondary != null)
            b.addTarget(this.secondary.getKey(), new KeyPair(container, getMemberKey()));
    }

    public Name getTarget() {
        return target;
    }

    /**
     * The last argument is always null.
     */
    public ExtendedRecord2 toUpdate(ElementKey wOwner, ElementKey wParent) {
        return new ExtendedRecord2(
                groupKey,
                target,
                wOwner,
                wParent,
                memberKey,
                null
        );
    }


    public static Link2 read(ByteBuffer data) {
        return new Link2(data);
    }

    public void toBytes(ByteBuffer out) {
        if(secondary == null) {
            out.put((byte) 3);
        } else {
            out.put((byte) 4);
        }
        this.groupKey.toBytes(out);
        this.memberKey.toBytes(out);
        this.target.toBytes(out);
        this.primary.toBytes(out);
        if(this.secondary != null) {
            this.secondary.toBytes(out);
        }
    }
}
