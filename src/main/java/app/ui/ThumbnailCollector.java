/*
 * Lock visitor for CopyTransaction that gathers, during lock collection, what the copy needs from
 * the target element. Visiting the source element records its thumbnail keys and returns the
 * target key, which pulls the target into the lock set. Visiting the target writes into the
 * owner's bundle, sourceData, targetData and extras and returns the target's thumbnails as more
 * locks. Each Thumbnail visited after that is kept, and buildThumbCopies later makes new
 * Thumbnails from either the generated data or those kept.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Collects the file version, blocks and thumbnails for a copy.
 */
class ThumbnailCollector extends BaseVisitor {
    private final ElementKey targetNode;
    private final ElementKey sourceNode;
    /**
     * Keys reported as the owner's extra keys; the list is replaced each time the source is
     * visited.
     */
    private List children;
    private final List collected;
    long size;
    DataRange[] blocks;
    private final ItemRecord thumbData;
    private final byte[][] thumbs;
    private final byte[] thumbSizes;
    private final ItemDetails extrasData;
    final CopyTransaction owner;

    public ThumbnailCollector(CopyTransaction owner,
            ElementKey target, ElementKey source,
            ItemRecord thumbData, byte[][] thumbChunks, byte[] thumbSizes,
            ItemDetails extras) {
        this.owner = owner;
        targetNode = target;
        sourceNode = source;
        children = new ArrayList();
        collected = new ArrayList();
        this.thumbData = thumbData;
        this.thumbs = thumbChunks;
        this.extrasData = extras;
        this.thumbSizes = thumbSizes;
        assert thumbChunks == null ||
                (thumbSizes != null && thumbChunks.length == thumbSizes.length);
    }

    @Override
    public Collection collectLocks(Element2 dr, boolean exclusive) {
        if (dr.key().equals(sourceNode)) {
            children = new ArrayList();
            // collect the thumbnail keys of the source
            children.addAll(((ItemNode) dr).getAccessRights().listByTags(TypeCodes.metaTypes));
            return Collections.singleton(targetNode);
        }
        if (dr.key().equals(targetNode)) {
            FileElement element = (FileElement) dr;
            Iterator iter = element.getReferencedNodes(true).iterator();
            while (iter.hasNext()) {
                Content2 r = (Content2) iter.next();
                // Each content item referenced by the target is added to the owner's bundle with
                // the target's ref.
                owner.bundle.addTarget(r, element.getRef());
            }
            owner.sourceData = element.getCurrentVersion();
            assert owner.sourceData != null;
            size = element.getSize();
            blocks = element.copyBlocks();
            List thumbs = element.getAccessRights().listByTags(TypeCodes.metaTypes);
            // With no thumbnails on the target and none generated, the source's thumbnail keys are
            // dropped from children.
            if (thumbs.isEmpty()) {
                if (this.thumbs == null)
                    children.clear();
            } else {
                assert this.thumbs == null : "if the new file already has thumbs, "
                        + "we must not try to recreate them";
            }
            children.addAll(element.getAllParentKeys());
            children.add(element.key());

            // Generated thumbnail data takes priority over the target's pending version and
            // preview.
            if (this.thumbs != null) {
                owner.targetData = thumbData;
                owner.extras = extrasData;
            } else {
                owner.targetData = element.getPendingVersion();
                owner.extras = element.getPreview();
            }
            return thumbs;
        }
        // Thumbnails reached through the returned lock set are kept for buildThumbCopies.
        if (dr instanceof Thumbnail)
            collected.add(dr);
        return null;
    }

    public ElementKey[] getChildKeys() {
        return (ElementKey[]) children.toArray(new ElementKey[children.size()]);
    }

    public boolean needsThumbs() {
        // True when any thumbnail was collected or new thumbnail data was given.
        return collected.size() > 0 || thumbs != null;
    }

    public ElementKey getTargetNode() {
        return targetNode;
    }

    public List buildThumbCopies(ItemNode file) throws ElementNeverExistedException, ElementDeletedException {
        // copies either the new thumbnails or the collected ones
        ArrayList n = new ArrayList();
        if (this.thumbs != null) {
            for (int i = 0; i < thumbSizes.length; i++)
                n.add(new Thumbnail(file, thumbs[i], thumbSizes[i]));
        } else {
            for (Iterator iterator = collected.iterator(); iterator.hasNext();) {
                Thumbnail link = (Thumbnail) iterator.next();
                Thumbnail newLink = new Thumbnail(file, link.getData(), link.getKeyType());
                n.add(newLink);
            }
        }
        return n;
    }
}
