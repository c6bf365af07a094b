/*
 * Holds a contact's address and identity fields and serialises them as a TypedRecord2 body of
 * keyed chunks. writeBody lets the parent write its part first, then reserves a field count and
 * writes each non-null field as an int key plus value, with the chunk length patched in
 * afterwards; verified is always written. readBody reads the parent part, then the count, and
 * dispatches each chunk on its key, passing unknown keys to addChunk. Both return the parent's
 * version number plus one.
 */
package app.ui;

public class ContactProfile extends TypedRecord2{


    @Override
    public short getType(){
        // Type code reported to the record framework; FilePatternFilter reports 1417.
        return 315;
    }

    @Override
    public int readBody(java.nio.ByteBuffer buf){
        int version = super.readBody(buf);
        // The count is one signed byte, the same byte writeBody fills in; at most twelve fields
        // are written here.
        byte fields = buf.get();
        for(int i = 0; i < fields; i++){
            int len = Codec2.readChunkLength(buf);
            // Each chunk is a length, then an int key, then the value; pos marks where the value
            // starts.
            int key = buf.getInt();
            int pos = buf.position();
            switch(key){
                // Each field is identified by its key, not its position, so the write order in
                // writeBody need not match. A field absent from the buffer keeps its current
                // value.
                case 3053931:
                    region = Codec2.readString(buf);
                    break;
                case 109757585:
                    postalCode = Codec2.readString(buf);
                    break;
                case -4398157:
                    nickname = Codec2.readString(buf);
                    break;
                case -1926036653:
                    verified = Codec2.readBoolean(buf);
                    break;
                case 957831062:
                    country = Codec2.readString(buf);
                    break;
                case 1385331534:
                    // avatarRef is decoded through the shared protocol serializer and cast, while
                    // writeBody writes it with its own toBytes.
                    avatarRef = (PaypalTransactionId)CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buf);
                    break;
                case 2012106040:
                    phone = Codec2.readString(buf);
                    break;
                case 3373707:
                    name = Codec2.readString(buf);
                    break;
                case -1218714946:
                    line2 = Codec2.readString(buf);
                    break;
                case -1581184615:
                    city = Codec2.readString(buf);
                    break;
                case -147152236:
                    location = ElementKey.read(buf);
                    break;
                case -1218714947:
                    line1 = Codec2.readString(buf);
                    break;
                default:
                    // An unknown key is handed to addChunk with its length and the version.
                    addChunk(buf, len, key, version);
                    break;
            }
            // Called after every field, known or not, with the value start and the chunk length.
            skipChunkRemainder(buf, pos, len, key);
        }
        // Returns one more than the parent's value, as writeBody does.
        return version + 1;
    }

    @Override
    public int writeBody(java.nio.ByteBuffer buf){
        int version = super.writeBody(buf);
        byte fields = (byte)0;
        // The field count is known only after all fields, so its position is kept and passed to
        // writeLevels.
        int fieldsPos = writePlaceholder(buf);
        // A null field is neither written nor counted.
        if(line1 != null){
            fields++;
            // Writes the key and room for the length; patchLength fills the length in from pos
            // once the value is written.
            int pos = writeHeaderPlaceholder(buf, -1218714947);
            Codec2.writeString(line1, buf);
            patchLength(buf, pos);
        }
        if(line2 != null){
            fields++;
            int pos = writeHeaderPlaceholder(buf, -1218714946);
            Codec2.writeString(line2, buf);
            patchLength(buf, pos);
        }
        if(region != null){
            fields++;
            int pos = writeHeaderPlaceholder(buf, 3053931);
            Codec2.writeString(region, buf);
            patchLength(buf, pos);
        }
        if(country != null){
            fields++;
            int pos = writeHeaderPlaceholder(buf, 957831062);
            Codec2.writeString(country, buf);
            patchLength(buf, pos);
        }
        if(city != null){
            fields++;
            int pos = writeHeaderPlaceholder(buf, -1581184615);
            Codec2.writeString(city, buf);
            patchLength(buf, pos);
        }
        // verified is a primitive with no null state, so it is written and counted
        // unconditionally.
        fields++;
        int pos = writeHeaderPlaceholder(buf, -1926036653);
        Codec2.writeBoolean(verified, buf);
        patchLength(buf, pos);
        if(name != null){
            fields++;
            int pos0 = writeHeaderPlaceholder(buf, 3373707);
            Codec2.writeString(name, buf);
            patchLength(buf, pos0);
        }
        if(nickname != null){
            fields++;
            int pos0 = writeHeaderPlaceholder(buf, -4398157);
            Codec2.writeString(nickname, buf);
            patchLength(buf, pos0);
        }
        if(avatarRef != null){
            fields++;
            int pos0 = writeHeaderPlaceholder(buf, 1385331534);
            avatarRef.toBytes(buf);
            patchLength(buf, pos0);
        }
        if(phone != null){
            fields++;
            int pos0 = writeHeaderPlaceholder(buf, 2012106040);
            Codec2.writeString(phone, buf);
            patchLength(buf, pos0);
        }
        if(postalCode != null){
            fields++;
            int pos0 = writeHeaderPlaceholder(buf, 109757585);
            Codec2.writeString(postalCode, buf);
            patchLength(buf, pos0);
        }
        if(location != null){
            fields++;
            int pos0 = writeHeaderPlaceholder(buf, -147152236);
            location.toBytes(buf);
            patchLength(buf, pos0);
        }
        // Receives the final count and the position reserved for it.
        writeLevels(buf, fields, fieldsPos, version);
        return version + 1;
    }

    private String line1;
    private String line2;
    private String city;
    private ElementKey location;
    private String region;
    private String postalCode;
    private String country;
    private boolean verified;
    private String name;
    private String nickname;
    private PaypalTransactionId avatarRef;
    private String phone;
}
