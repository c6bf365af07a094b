package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The stored record of a group (type 63): the group folder it belongs to, its members, the role
 * envelopes by descriptor key, the owner and default members, the member this user acts as (set by
 * the KeyGrant that let the user in) and the grants table of the group's items. A GroupElement
 * that is not group-backed reads its members from here (see GroupElement.getGroupRef).
 */
public class GroupRecord extends Element2 {

	private ElementKey groupId;
	private ElementKey ownerId;
	private ElementKey defaultId;
	private ElementKey currentId;
	private LinkedHashMap<ElementKey, GroupMember> members = new LinkedHashMap<ElementKey, GroupMember>();
	private HashMap<ElementKey, Envelope> roles = new HashMap<ElementKey, Envelope>();
	private ElementKey[] extraIds = new ElementKey[0];
	private KeyedElementTable metadata;
	private ArrayList<KeyGrant> grants = new ArrayList<KeyGrant>();

	public GroupRecord() {
	}

	/** The key of the group folder this record belongs to. */
	public ElementKey getGroupId() throws ItemException {
		return groupId;
	}

	/** The key of the member that owns the group. */
	public ElementKey getOwnerId() {
		return ownerId;
	}

	/** The member with this key, or null. */
	public GroupMember getMember(ElementKey id) {
		return id == null ? null : members.get(id);
	}

	/** The members (GroupMember). */
	public Collection getMembers() {
		return Collections.unmodifiableCollection(members.values());
	}

	/** The keys of all members. */
	public Collection collectAllKeys() {
		return new ArrayList<ElementKey>(members.keySet());
	}

	/** The role envelope held for this descriptor key, or null. */
	public Envelope getRole(ElementKey descriptor) {
		return roles.get(descriptor);
	}

	/**
	 * The member keys split by role: index 0 those whose role lets them add files (writers),
	 * index 1 the others (readers).
	 */
	public Collection[] partitionKeys() {
		Collection<ElementKey> writers = new ArrayList<ElementKey>();
		Collection<ElementKey> readers = new ArrayList<ElementKey>();
		for (Map.Entry<ElementKey, GroupMember> e : members.entrySet()) {
			GroupRole role = e.getValue().getRole();
			if (role != null && role.allows(Permission.ADD_FILES))
				writers.add(e.getKey());
			else
				readers.add(e.getKey());
		}
		return new Collection[] { writers, readers };
	}

	/** Whether the member this user acts as is the group's default member. */
	public boolean isDefaultCurrent() {
		return currentId != null && currentId.equals(defaultId);
	}

	public ElementKey[] getExtraIds() {
		return extraIds;
	}

	/** The grants table of the group's items, or null. */
	public KeyedElementTable getMetadataObject() {
		return metadata;
	}

	/** The member this user acts as, or null when the user holds no grant. */
	public GroupMember getCurrentMember() {
		return getMember(currentId);
	}

	/** Forgets the member this user acts as (the user's access was released). */
	public void clearCurrent() {
		currentId = null;
	}

	/**
	 * Takes in a grant matched to this record: the user now acts as the member the grant names
	 * (its peer key); the grant is kept.
	 */
	public void applyMembership(KeyGrant grant) {
		if (!grants.contains(grant))
			grants.add(grant);
		currentId = grant.getPeerKey();
	}

	@Override
	public GroupRecord copyItem() {
		GroupRecord copy = (GroupRecord) super.copyItem();
		copy.members = new LinkedHashMap<ElementKey, GroupMember>();
		for (Map.Entry<ElementKey, GroupMember> e : members.entrySet())
			copy.members.put(e.getKey(), e.getValue().copyMember());
		copy.roles = new HashMap<ElementKey, Envelope>();
		for (Map.Entry<ElementKey, Envelope> e : roles.entrySet())
			copy.roles.put(e.getKey(), e.getValue().copyEnvelope());
		copy.extraIds = extraIds.clone();
		copy.grants = new ArrayList<KeyGrant>(grants);
		return copy;
	}

	@Override
	public short getType() {
		return 63;
	}

	@Override
	public int readBody(ByteBuffer in) {
		int n = super.readBody(in);
		byte fieldCount = in.get();
		for (int i = 0; i < fieldCount; i++) {
			int len = Codec2.readChunkLength(in);
			int code = in.getInt();
			int oldpos = in.position();
			switch (code) {
			case 293428218: /* groupId */
				groupId = ElementKey.read(in);
				break;
			case -1054729426: /* ownerId */
				ownerId = ElementKey.read(in);
				break;
			case -1502129348: /* defaultId */
				defaultId = ElementKey.read(in);
				break;
			case 657607796: /* currentId */
				currentId = ElementKey.read(in);
				break;
			case 948881689: { /* members */
				int count = Codec2.readCount(in);
				members = new LinkedHashMap<ElementKey, GroupMember>();
				for (int j = 0; j < count; j++) {
					GroupMember m = (GroupMember) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(in);
					members.put(m.getKey(), m);
				}
				break;
			}
			case 108695229: { /* roles */
				int count = Codec2.readCount(in);
				roles = new HashMap<ElementKey, Envelope>();
				for (int j = 0; j < count; j++) {
					ElementKey k = ElementKey.read(in);
					roles.put(k, Envelope.fromBuffer(in));
				}
				break;
			}
			case -1809297272: { /* extraIds */
				int count = Codec2.readCount(in);
				extraIds = new ElementKey[count];
				for (int j = 0; j < count; j++)
					extraIds[j] = ElementKey.read(in);
				break;
			}
			case -450004177: /* metadata */
				metadata = (KeyedElementTable) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(in);
				break;
			case -1237884201: { /* grants */
				int count = Codec2.readCount(in);
				grants = new ArrayList<KeyGrant>(Codec2.listCapacity(count, in));
				for (int j = 0; j < count; j++)
					grants.add(KeyGrant.fromBuffer(in));
				break;
			}
			default:
				addChunk(in, len, code, n);
			}
			skipChunkRemainder(in, oldpos, len, code);
		}
		return ++n;
	}

	@Override
	public int serializeBody(ByteBuffer out, ByteBuffer index) {
		int n = super.serializeBody(out, index);
		byte fieldCount = 0;
		int start = writePlaceholder(out);
		int ri = writePlaceholder(index);
		int pos;
		ElementKey[] keys = { groupId, ownerId, defaultId, currentId };
		int[] codes = { 293428218, -1054729426, -1502129348, 657607796 };
		for (int i = 0; i < keys.length; i++) {
			if (keys[i] == null)
				continue;
			fieldCount++;
			pos = writeHeaderPlaceholder(out, codes[i]);
			keys[i].toBytes(out);
			patchLength(out, pos);
		}
		fieldCount++;
		pos = writeHeaderPlaceholder(out, 948881689);
		Codec2.writeCount(members.size(), out);
		for (GroupMember m : members.values())
			m.toBytes(out);
		patchLength(out, pos);
		fieldCount++;
		pos = writeHeaderPlaceholder(out, 108695229);
		Codec2.writeCount(roles.size(), out);
		for (Map.Entry<ElementKey, Envelope> e : roles.entrySet()) {
			e.getKey().toBytes(out);
			e.getValue().toBytes(out);
		}
		patchLength(out, pos);
		fieldCount++;
		pos = writeHeaderPlaceholder(out, -1809297272);
		Codec2.writeCount(extraIds.length, out);
		for (ElementKey k : extraIds)
			k.toBytes(out);
		patchLength(out, pos);
		if (metadata != null) {
			fieldCount++;
			pos = writeHeaderPlaceholder(out, -450004177);
			metadata.toBytes(out);
			patchLength(out, pos);
		}
		fieldCount++;
		pos = writeHeaderPlaceholder(out, -1237884201);
		Codec2.writeCount(grants.size(), out);
		for (KeyGrant g : grants)
			g.toBytes(out);
		patchLength(out, pos);
		writeLevels(out, fieldCount, start, n);
		writeLevels(index, (byte) 0, ri, n);
		return ++n;
	}
}
