/*
 * Encodes a value for a peer and a version, with a type code that depends on the peer and an owner
 * endpoint.
 */
package app.ui;

import java.nio.ByteBuffer;

public interface FieldCodec {

    public abstract byte getTypeCode(Endpoint peer);

    public abstract void writeValue(ByteBuffer buffer, Endpoint peer, byte version);
    
    public abstract Endpoint getOwner();

    
}
