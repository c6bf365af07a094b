/*
 * Keeps a group folder of type 25 that holds an ordered array of Link2 children, an optional
 * parent key, a pending key and a revision counter. Children are added, replaced, retargeted,
 * split off or detached in place. When detachChild removes a link, it moves that link into a
 * per-parent list and registers it with a removal bundle. getChildren turns a null children array
 * into an empty one, so callers that go through it see an empty group. readBody and serializeBody
 * move these four fields as tagged chunks after the superclass body, and unknown tags are handed
 * to addChunk.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Group3 extends LinkedFolder {
    /**
     * Null marks a root group (see isRoot); the child-group constructor asserts that it is set.
     */
    private ElementKey parent;
    private int revision;
    private ElementKey pendingKey;
    private Link2[] children;

    /**
     * Leaves parent and children null, so the group is a root and getChildren reports no children
     * until addChild runs.
     */
    public Group3(UserEntity owner, RootName g) {
        super(owner.keyFor((byte) 25), owner, g, Clock2.getSyncedTime(), false);
    }

    public Group3(Group3 parent, RootName g, ElementKey parentKey) {
        super(parent.keyFor((byte) 25), parent, g, Clock2.getSyncedTime(), false);
        this.parent = parentKey;
        this.children = new Link2[0];
        assert this.parent != null;
    }

    /**
     * A group counts as full from 100 children on; this cap is read only here and in freeSlots,
     * and addChild does not consult it.
     */
    public boolean isFull() {
        if(getChildren().length >= 100) {
            return true;
        }
        return false;
    }

    public void refreshLinks() {
        for(Link2 l: getChildren()) {
            l.refresh();
        }
    }

    /**
     * The result goes negative when more than 100 children are held: 103 children give -3.
     */
    public int freeSlots() {
        return 100 - getChildren().length;
    }

    /**
     * Every call raises revision by one, even when the same key is set again, so revision counts
     * calls rather than distinct keys.
     */
    public void setPendingKey(ElementKey commitTo) {
        this.pendingKey = commitTo;
        this.revision += 1;
    }

    public int getRevision() {
        return revision;
    }

    public ElementKey getPendingKey() {
        return pendingKey;
    }

    @Override
    public GroupRole getRights() throws ElementException {
        // Owners are reported with the group-posts right.
        GroupRole r = super.getRights();
        if(r == GroupRole.OWNER)
            r = GroupRole.GROUP_POSTS;
        return r;
    }

    @Override
    public byte[] getHash() {
        return new byte[]{25};
    }

    /**
     * Looks through the type-25 groups paired with this group's owner key and returns the id of
     * the first one whose parent key equals the given key. Both no match and a
     * MultipleElementException from pairUp end as NoMatchException.
     */
    public ElementKey findChild(ElementKey group) throws NoMatchException {
        try {
            List<Group3> sub = getAccessRights().pairUp(getStore(), this, getOwnerKey(), (byte) 25);
            for(Group3 g: sub) {
                if(g.getParentKey().equals(group)) {
                    return g.getId();
                }
            }
            throw new NoMatchException(RootName.notFound);
        } catch (MultipleElementException e) {
            throw new NoMatchException(e, RootName.notFound);
        }
    }

    public Link2[] splitChildren(int minCount) {
        // Returns the first minCount children and keeps the rest.
        if(minCount < 0)
            return new Link2[0];

        Link2[] c = getChildren();
        // When all children fit, the whole array is returned and children becomes null, so later
        // calls see an empty group. With 5 children and minCount 2, the first 2 are returned and
        // the last 3 stay.
        if(c.length <= minCount) {
            this.children = null;
            return c;
        }
        Link2[] n = new Link2[minCount];
        Link2[] o = new Link2[c.length - minCount];
        System.arraycopy(c, 0, n, 0, minCount);
        System.arraycopy(c, minCount, o, 0, o.length);
        this.children = o;
        return n;
    }

    @Override
    public boolean isExpandable() {
        return false;
    }

    @Override
    public ElementKey findChildByRef(Name target) {
        // The first link whose target equals the name wins; only when no link matches does the
        // superclass lookup run.
        for(Link2 c: getChildren()) {
            if(c.getTarget().equals(target))
                return c.getGroupKey();
        }
        return super.findChildByRef(target);
    }

    public ElementKey getParentKey() {
        return parent;
    }

    public boolean isRoot() {
        if(parent == null)
            return true;
        return false;
    }

    /**
     * Matches on member key and swaps only the first match; returns false when nothing matches or
     * children is null.
     */
    public boolean replaceChild(Link2 newLink) {
        if(this.children != null) {
            for(int i = 0; i < children.length; i++) {
                if(children[i].getMemberKey().equals(newLink.getMemberKey())) {
                    this.children[i] = newLink;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void requireLink(ExtendedRecord2 group, Name fields) {
        // The bound uses getChildren, so a null array gives zero passes before this.children is
        // indexed. Every link whose group key equals the record's owner key is replaced by a copy
        // carrying the new target.
        for(int i = 0; i < getChildren().length; i++) {
            if(this.children[i].getGroupKey().equals(group.getOwnerKey())) {
                this.children[i] = this.children[i].withTarget(fields);
            }
        }
    }

    /**
     * Appends by building an array one element longer, so children is a fresh array after each
     * call.
     */
    public void addChild(Link2 child) {
        Link2[] in = getChildren();
        this.children = ArrayHelper.appendItem(in, child, new Link2[in.length + 1]);
    }

    public Link2[] getChildren() {
        if(this.children == null) {
            return new Link2[0];
        }
        return this.children;
    }

    @Override
    public void removeEntries(ExtendedRecord2[] entries, HashMap stores, Bundle bundle) {
        super.removeEntries(entries, stores, bundle);
        // Detaching runs only when there are entries and a children array; afterwards refreshLinks
        // clears inline content on the links that remain.
        if(entries != null && children != null) {
            for (ExtendedRecord2 c : entries) {
                detachChild(c.getOwnerKey(), stores, bundle);
            }
        }
        this.refreshLinks();
    }

    public ExtendedRecord2 getChildEntry(ElementKey member) throws InterruptedException {
        Link2[] c = getChildren();
        for(int i = 0; i < c.length; i++) {
            if(c[i].getMemberKey().equals(member)) {
                // The record carries this group's owner key and its parent key alongside the
                // link's own data.
                return c[i].toUpdate(this.getOwnerKey(), this.parent);
            }
        }
        return null;
    }

    /**
     * Only the first link whose group key matches is detached. It is appended to the list stored
     * under this group's parent key in stores, with the list created on first use, then registered
     * in removals under that key and cut from the array.
     */
    private void detachChild(ElementKey owner, HashMap stores, Bundle removals) {
        for(int i = 0; i < children.length; i++) {
            if(children[i].getGroupKey().equals(owner)) {
                ArrayList<Link2> list = (ArrayList<Link2>) stores.get(getParentKey());
                if(list == null) {
                    list = new ArrayList<Link2>();
                    stores.put(getParentKey(), list);
                }
                list.add(children[i]);
                children[i].register(removals, getParentKey());
                children = ArrayHelper.removeIndex(children, i, new Link2[children.length-1]);
                break;
            }
        }
    }

    public Group3 copy() {
        Group3 copy = (Group3) super.copyFolder();
        // Array clone is shallow: the copy gets its own array, but the Link2 objects inside are
        // shared with this group.
        copy.children = this.children == null ? null : children.clone();
        return copy;
    }

    @Override
    public short getType() {
        return 25;
    }

    public Group3() {
    }

    @Override
    public int readBody(ByteBuffer data) {
        int read = super.readBody(data);
        // A leading byte gives the number of chunks. Each chunk has a length value and an int tag,
        // and the position after the tag is passed to skipChunkRemainder once the field has been
        // read.
        int fieldCount = data.get();
        for(int i = 0; i < fieldCount; i++) {
            int _type = Codec2.readChunkLength(data);
            int _tag = data.getInt();
            int end = data.position();
            switch (_tag) {
                case -65711430:
                    int clength = Codec2.readCount(data);
                    children = new Link2[clength];
                    for (int j = 0; j < clength; j++) {
                        Link2 link = Link2.read(data);
                        children[j] = link;
                    }

                    break;
                case 506342240:
                    parent = ElementKey.read(data);
                    break;
                case 376279381:
                    pendingKey = ElementKey.read(data);
                    break;
                case 1416381694:
                    revision = Codec2.readVarInt(data);
                    break;
                default:
                    // Tags not known here are kept through addChunk.
                    addChunk(data, _type, _tag, read);
            }
            skipChunkRemainder(data, end, _type, _tag);
        }
        return read + 1;
    }

    @Override
    public int serializeBody(ByteBuffer header, ByteBuffer body) {
        // Counts the chunks written, so writeLevels can store the count into the body's
        // placeholder.
        byte fieldCount = 0;
        int head = super.serializeBody(header, body);
        int pointer = writePlaceholder(header);
        int startPosition = writePlaceholder(body);

        int revisionP = 0;
        // pendingKey, parent and children are written only when non-null, while revision is always
        // written; each chunk's length is patched after its content.
        if(pendingKey != null) {
            fieldCount++;
            revisionP = writeHeaderPlaceholder(body, 376279381);
            pendingKey.toBytes(body);
            patchLength(body, revisionP);
        }
        revisionP = writeHeaderPlaceholder(body, 1416381694);
        Codec2.writeVarInt(revision, body);
        patchLength(body, revisionP);
        fieldCount++;
        if(parent != null) {
            fieldCount++;
            revisionP = writeHeaderPlaceholder(body, 506342240);
            parent.toBytes(body);
            patchLength(body, revisionP);
        }
        if(children != null) {
            fieldCount++;
            revisionP = writeHeaderPlaceholder(body, -65711430);
            Codec2.writeCount(children.length, body);
            for (Link2 c : children) {
                c.toBytes(body);
            }
            patchLength(body, revisionP);
        }
        // Every field of this class goes into body; the header level gets a count of zero.
        writeLevels(header, (byte)0, pointer, head);
        writeLevels(body, fieldCount, startPosition, head);
        return head+1;
    }

    @Override
    public LinkedFolder copyFolder() {
        return copy();
    }
}
