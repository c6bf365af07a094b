/*
 * Snapshots one PageEntry as a record: its owner key as target, its own key as source, the role of
 * the member it names, and its sealed key decrypted with the group profile's private key.
 * GroupMember.refreshFromRecord reads the decoded key and role from it. Equality and hashing cover
 * all four fields, and readBody and writeBody store them as tagged chunks in one buffer, keeping
 * unknown tags.
 */
package app.ui;

import java.nio.ByteBuffer;

public class Membership
extends TypedRecord2
{
    /**
     * The role comes from the engine's current member, not from the entry, and a decryption
     * failure surfaces as the unchecked StoreException2.
     */
    public Membership(ChatRoom groupProfile, GroupElement element, PageEntry entry)
    {
        try
        {
            targetKey = entry.getOwnerKey();
            sourceKey = entry.getKey();
            role = element.getEngine().getMember(entry.getMemberKey()).getRole();
            decodedValue = entry.lookupKey(groupProfile.getPrivateKey());
        }
        catch(ProtocolException3 u)
        {
            throw new StoreException2(u);
        }
    }

    public ElementKey getTargetKey()
    {
        return targetKey;
    }

    public ElementKey getSourceKey()
    {
        return sourceKey;
    }

    public Key2 getDecodedValue()
    {
        return decodedValue;
    }

    public GroupRole getRole()
    {
        return role;
    }

    @Override
    public boolean equals(Object obj)
    {
        return matches((Membership)obj);
    }

    @Override
    public int hashCode()
    {
        // Hashes the same four fields that matches compares.
        return (new HashBuilder()).appendObject(targetKey).appendObject(sourceKey).appendObject(role).appendObject(decodedValue).toHashCode();
    }

    public boolean matches(Membership other)
    {
        // The role is compared by identity and the others by equals, and other's key fields must
        // be non-null.
        if(other.targetKey.equals(targetKey) && other.sourceKey.equals(sourceKey) && other.role == role && other.decodedValue.equals(decodedValue))
            return true;
        return false;
    }

    @Override
    public int readBody(ByteBuffer buffer)
    {
        // Same chunk layout as the writer: a count byte, then length, tag and body per field.
        int size = super.readBody(buffer);
        byte fieldCount = buffer.get();
        for(int i = 0; i < fieldCount; i++)
        {
            int bodyLen = Codec2.readChunkLength(buffer);
            int typeId = buffer.getInt();
            int endPos = buffer.position();
            switch(typeId)
            {
            default:
                addChunk(buffer, bodyLen, typeId, size);
                break;

            case 506342240: 
                targetKey = ElementKey.read(buffer);
                break;

            case 203842410: 
                sourceKey = ElementKey.read(buffer);
                break;

            case -1048480121: 
                decodedValue = Key2.readKey(buffer);
                break;

            case 1014002258: 
                role = GroupRole.fromBytes(buffer);
                break;
            }
            skipChunkRemainder(buffer, endPos, bodyLen, typeId);
        }

        return size + 1;
    }

    @Override
    public int writeBody(ByteBuffer buffer)
    {
        // Null fields are skipped, so the count byte written by writeLevels equals the chunks
        // actually present.
        int size = super.writeBody(buffer);
        byte firstCount = 0;
        int bodyStart = writePlaceholder(buffer);
        int refPos;
        if(decodedValue != null)
        {
            firstCount++;
            refPos = writeHeaderPlaceholder(buffer, -1048480121);
            decodedValue.toBytes(buffer);
            patchLength(buffer, refPos);
        }
        if(role != null)
        {
            firstCount++;
            refPos = writeHeaderPlaceholder(buffer, 1014002258);
            role.toBytes(buffer);
            patchLength(buffer, refPos);
        }
        if(targetKey != null)
        {
            firstCount++;
            refPos = writeHeaderPlaceholder(buffer, 506342240);
            targetKey.toBytes(buffer);
            patchLength(buffer, refPos);
        }
        if(sourceKey != null)
        {
            firstCount++;
            refPos = writeHeaderPlaceholder(buffer, 203842410);
            sourceKey.toBytes(buffer);
            patchLength(buffer, refPos);
        }
        writeLevels(buffer, firstCount, bodyStart, size);
        return size + 1;
    }

    @Override
    public short getType()
    {
        return (short)312;
    }

    /**
     * For readBody; all fields start null.
     */
    public Membership()
    {
    }

    private ElementKey targetKey;
    private ElementKey sourceKey;
    private Key2 decodedValue;
    private GroupRole role;
}
