/*
 * Holds access grants grouped by owner key, each owner mapping to an array of its grants. Every
 * change builds a cloned map, with a cloned or new array, and then swaps the field in. A map or
 * array handed out earlier by getGrants or getAllGrants is therefore not altered by later adds or
 * removals. Lookups turn grants into target keys, KeyedRecord pairs or unlocked elements loaded
 * through the store. readBody and writeBody carry the map as one chunk of the record body.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Table of access grants, keyed by owner key.
 */
public class KeyedElementTable extends TypedRecord2 implements Cloneable {

    private HashMap grantsByKey;

    public KeyedElementTable(AccessGrant initialGrant) {
       	grantsByKey = new HashMap();
	if (initialGrant != null)
	    grantsByKey.put(initialGrant.getOwnerKey(),
			    new AccessGrant[] { initialGrant });
    }

    /**
     * With uniqueTarget, an existing grant with an equal target key is replaced; otherwise a grant
     * with the same owner and the same special target type is replaced. For example, owner A
     * holding [g1 for T1] ends with [g2] when g2 also targets T1. When g2 targets T2 and nothing
     * matches, g2 is added through ArrayHelper.addIfAbsent into an array one longer.
     */
    public void addGrant(AccessGrant grant, boolean uniqueTarget) {
	HashMap newGrantsByKey = (HashMap)grantsByKey.clone();
	AccessGrant[] grants = (AccessGrant[])newGrantsByKey.get(grant.getOwnerKey());
	if (grants==null) {
	    grants = new AccessGrant[] { grant };
	} else {
	    int idx = indexOfGrant(grants, grant, uniqueTarget);
	    if (idx==-1) {
		AccessGrant[] newgrants = new AccessGrant[grants.length+1];
		grants = ArrayHelper.addIfAbsent(grants, grant, newgrants);
	    } else {
		// Replace existing grant
		grants = grants.clone();
		grants[idx] = grant;
	    }
	}
	newGrantsByKey.put(grant.getOwnerKey(), grants);
	grantsByKey = newGrantsByKey;
    }

    private int indexOfGrant(AccessGrant[] grants, AccessGrant grant, boolean uniqueTarget) {
	for (int i=0; i< grants.length; i++) {
	    if (uniqueTarget) {
		if (grant.equals(grants[i]))
		    return i;
	    } else {
		if (grant.sameTargetType(grants[i]))
		    return i;
	    }
	}
	return -1;
    }

    public void removeKey(ElementKey ownerKey) {
	HashMap newGrantsByKey = (HashMap)grantsByKey.clone();
	newGrantsByKey.remove(ownerKey);
	grantsByKey = newGrantsByKey;
    }

    /**
     * Only the first owner found holding a grant for groupKey is cleaned, and only its grants with
     * that target are dropped; the HashMap's iteration order decides which owner that is.
     */
    public void removeGrantsFor(ElementKey groupKey) {
	for (Iterator<Map.Entry<ElementKey, AccessGrant[]>> i = grantsByKey.entrySet().iterator();
	     i.hasNext(); ) {
	    Map.Entry<ElementKey, AccessGrant[]> me = i.next();
	    AccessGrant[] accessGrants = me.getValue();
	    for (AccessGrant grant : accessGrants) {
		if (grant.getTargetKey().equals(groupKey)) {
		    // Found
		    removeGrant(me.getKey(), groupKey);
		    return;
		}
	    }
	}
    }

    public void removeGrant(ElementKey ownerKey, ElementKey groupKey) {
	HashMap newGrantsByKey = (HashMap)grantsByKey.clone();
	AccessGrant[] newGrants;
	AccessGrant[] oldGrants = (AccessGrant[])newGrantsByKey.get(ownerKey);
	if (oldGrants==null)
	    return;

	ArrayList list = new ArrayList(oldGrants.length);
	for (int i=0; i<oldGrants.length; i++) {
	    if (!oldGrants[i].getTargetKey().equals(groupKey))
		list.add(oldGrants[i]);
	}

	// An owner left with no grants is removed from the map rather than keeping an empty array.
	if (list.isEmpty()) {
	    newGrantsByKey.remove(ownerKey);
	} else {
	    newGrants = (AccessGrant[])list.toArray(new AccessGrant[list.size()]);
	    newGrantsByKey.put(ownerKey, newGrants);
	}
	grantsByKey = newGrantsByKey;
    }

    /**
     * Grants the element at (ownerKey, key) under ownerKey, with the element's own crypto key. The
     * element must be in the store's cache, as the locked elements of a transaction are.
     */
    public void record(ElementKey ownerKey, ElementKey key) {
	Element2 element = Services2.getManager().getDispatcher().getCached(new KeyPair(ownerKey, key));
	addGrant(new AccessGrant(element.getCipher(), ownerKey, key), true);
    }

    public AccessGrant[] getGrants(ElementKey ownerRef) {
	return (AccessGrant[])grantsByKey.get(ownerRef);
    }

    public KeyedRecord[] getAccessEntries(ElementKey ownerRef)
    {
	// This returns null rather than an empty array when the owner has no grants, whereas
	// getTargetKeys returns an empty list.
	final AccessGrant[] grants = (AccessGrant[])grantsByKey.get(ownerRef);
	if (grants==null)
	    return null;
	KeyedRecord[] items = new KeyedRecord[grants.length];
	for (int i=0; i< items.length; i++) {
	    items[i] = new KeyedRecord(grants[i].getTargetKey(), grants[i].getCryptoKey());
	}
	return items;
    }

    public ArrayList getTargetKeys(ElementKey ownerRef) {
	final ArrayList result = new ArrayList();
	final AccessGrant[] grants = getGrants(ownerRef);
	if (grants!=null) {
	    for (AccessGrant grant : grants) {
		result.add(grant.getTargetKey());
	    }
	}
	return result;
    }

    public Collection collectAll(Resolver store) {
	final Collection c = new ArrayList();
	for (Iterator<Map.Entry<ElementKey, AccessGrant[]>> i = grantsByKey.entrySet().iterator();
	     i.hasNext(); ) {
	    Map.Entry<ElementKey, AccessGrant[]> me = i.next();
	    AccessGrant[] grants = me.getValue();
	    for (AccessGrant grant : grants) {
		try {
		    // Each target is loaded under its owner with an ElementVisitor that unlocks it with
		    // the grant's key; a grant whose load throws ElementException is left out of the
		    // result.
		    SecurableItem item = (SecurableItem)
			store.load(new ElementVisitor(this, grant), new KeyPair(me.getKey(), grant.getTargetKey()));
		    c.add(item);
		} catch (ElementException e) {
		    // continue
		}
	    }
	}
	return c;
    }

    public KeyedElementTable copyWith(ItemNode parent) {
	try {
	    assert parent instanceof ChatRoom;
	    // The clone starts out sharing the map, which is replaced at once by a copy; the grant
	    // arrays stay shared, which the copy-on-write updates allow.
	    final KeyedElementTable elementTable = (KeyedElementTable)super.clone();
	    elementTable.grantsByKey = (HashMap)elementTable.grantsByKey.clone();
	    return elementTable;
	} catch (CloneNotSupportedException e) {
	    throw new StoreException2(e);
	}
    }

    public KeyedRecord findDirectGrant(ElementKey ownerRef) {
	if ((AccessGrant[])grantsByKey.get(ownerRef) != null) {
	    for (AccessGrant grant : (AccessGrant[]) grantsByKey.get(ownerRef)) {
		// Only the first grant whose target key has type 5 is returned.
		if (grant.getTargetKey().getType()!=5)
		    continue;
		return new KeyedRecord(grant.getTargetKey(),
				       grant.getCryptoKey());
	    }
	}
	return null;
    }

    @Override
    public short getType() {
	return 59;
    }

    public Collection getAllGrants() {
	// This is a live view of the current map's values; later changes swap in a new map, so the
	// view keeps showing the old contents.
	return grantsByKey.values();
    }

    public AccessGrant findGrant(ElementKey ownerKey, ElementKey listKey) {
	AccessGrant[] grants = getGrants(ownerKey);
	if (grants!=null) {
	    for (AccessGrant grant : grants) {
		if (grant.getTargetKey().equals(listKey))
		    return grant;
	    }
	}
	return null;
    }

    public KeyedElementTable() { }

    @Override
    public int readBody(ByteBuffer bb)
    {
	int n = super.readBody(bb);
	byte fieldCount = bb.get();
	// Each chunk is a length, an int field code and its bytes; unknown codes are kept with
	// addChunk, and skipChunkRemainder moves past whatever the case left unread.
	for (int i=0; i< fieldCount; i++) {
	    int len = Codec2.readChunkLength(bb);
	    int number = bb.getInt();
	    int oldPosition = bb.position();

	    switch (number) {
	    case -1237460524: {
		/* grantsByKey */
		int gracount = Codec2.readCount(bb);
		grantsByKey = new HashMap(gracount);
		for (int l=0; l<gracount; l++) {
		    ElementKey key = ElementKey.read(bb);
		    int chmcount = Codec2.readCount(bb);
		    AccessGrant[] entries = new AccessGrant[chmcount];
		    for (int j=0; j<chmcount; j++) {
			entries[j] = AccessGrant.readGrant(bb);
		    }
		    grantsByKey.put(key, entries);
		}
		break;
	    }
	    default:
		addChunk(bb, len, number, n);
	    }
	    skipChunkRemainder(bb, oldPosition, len, number);
	}
	return ++n;
    }

    @Override
    public int writeBody(ByteBuffer out) {
	int n = super.writeBody(out);

	int body_type = writePlaceholder(out);
	byte fieldCount = 0;
	if (grantsByKey != null) {
	    fieldCount++;
	    int patchPos = writeHeaderPlaceholder(out, -1237460524);
	    // The loop is bounded by the count already written rather than by hasNext, and the assert
	    // checks that the two agree.
	    int remaining = grantsByKey.size();
	    Codec2.writeCount(remaining, out);
	    for (Iterator<Map.Entry<ElementKey, AccessGrant[]>> i = grantsByKey.entrySet().iterator();
		 remaining>0; ) {
		Map.Entry<ElementKey, AccessGrant[]> me = i.next();
		ElementKey ownerKey = me.getKey();
		AccessGrant[] grants = me.getValue();
		ownerKey.toBytes(out);
		Codec2.writeCount(grants.length, out);
		for (AccessGrant grant : grants) {
		    grant.toBytes(out);
		}
		remaining--;
	    }
	    assert remaining==0;
	    patchLength(out, patchPos);
	}

	writeLevels(out, fieldCount, body_type, n);
	return ++n;
    }
}
