/*
 * Request message with type code 4 that carries an array of links between signature markers; it is
 * not one-way, and onComplete records an EndMessage. On the wire there are five fields, each led
 * by a presence byte: a start marker, a second start marker, the link count and links, an end
 * marker, and a last end marker. When built locally, the outer marker is copied once and fills the
 * first and last fields, and the inner marker is copied once and fills the second and fourth, so
 * each pair shares one object. When decoded from a buffer, all four marker fields are read
 * separately.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SignatureMessage extends ProtocolMessage implements ProgressListener4 {
    private Signature signatureStartMarker;
    private Link5[] links;
    private Signature signatureEndMarker;
    private Signature aaaSignatureStartMarker;
    private Signature zzzSignatureEndMarker;
    private EndMessage endMessage;

    /**
     * Calls copy on both markers, so a null marker throws NullPointerException.
     */
    public SignatureMessage(Link5[] links, Signature innerMarker, Signature outerMarker) {
        this.links = links;
        this.aaaSignatureStartMarker = innerMarker.copy();
        this.signatureEndMarker = this.aaaSignatureStartMarker;
        this.signatureStartMarker = outerMarker.copy();
        this.zzzSignatureEndMarker = this.signatureStartMarker;
    }

    @Override
    public byte getType() {
        return 4;
    }

    @Override
    public final boolean isOneWay() {
        return false;
    }

    /**
     * ProgressListener4 callback; stores a fresh EndMessage in place of any earlier one.
     */
    public void onComplete() {
        this.endMessage = new EndMessage();
    }

    @Override
    public PartitionKey getPartitionKey() {
        return PartitionKey.DEFAULT;
    }

    /**
     * Returns the stored array itself.
     */
    public Link5[] getLinks() {
        return links;
    }

    /**
     * The outer end marker, which carries the keys of the outer signer (read back, the start
     * markers have none).
     */
    public Signature getSignature() {
        // For a locally built message this is the copy of the outer marker, the same object as the
        // first field.
        return zzzSignatureEndMarker;
    }

    public SignatureMessage(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;

        // Fields are read in the same order toBytes writes them; a 0 presence byte leaves the
        // field null.
        if(buffer.get() == 0) {
            this.signatureStartMarker = null;
        } else {
            this.signatureStartMarker = Signature.read(buffer);
        }

        if(buffer.get() == 0) {
            this.aaaSignatureStartMarker = null;
        } else {
            this.aaaSignatureStartMarker = Signature.read(buffer);
        }

        int count;
        // The count from Codec2 comes before the links, so a null array (one 0 byte) stays
        // distinct from an empty one.
        if(buffer.get() != 0) {
            count = Codec2.readCount(buffer);
            this.links = new Link5[count];

            for(int index = 0; index < count; ++index) {
                Link5 link = Link5.read(buffer);
                this.links[index] = link;
            }
        } else {
            this.links = null;
        }

        if(buffer.get() == 0) {
            this.signatureEndMarker = null;
        } else {
            this.signatureEndMarker = Signature.read(buffer);
        }

        if(buffer.get() == 0) {
            this.zzzSignatureEndMarker = null;
        } else {
            this.zzzSignatureEndMarker = Signature.read(buffer);
        }

    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;

        Link5[] linkArray;
        int count;
        int index;
        Link5 link;
        // The write order must mirror the ByteBuffer constructor; any change here needs the same
        // change there and in every reader of type 4.
        if(this.signatureStartMarker == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            this.signatureStartMarker.toBytes(buffer);
        }

        if(this.aaaSignatureStartMarker == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            this.aaaSignatureStartMarker.toBytes(buffer);
        }

        if(this.links != null) {
            buffer.put((byte) 1);
            Codec2.writeCount(this.links.length, buffer);
            linkArray = this.links;
            count = linkArray.length;

            for(index = 0; index < count; ++index) {
                link = linkArray[index];
                link.toBytes(buffer);
            }
        } else {
            buffer.put((byte) 0);
        }

        if(this.signatureEndMarker == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            this.signatureEndMarker.toBytes(buffer);
        }

        if(this.zzzSignatureEndMarker == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            this.zzzSignatureEndMarker.toBytes(buffer);
        }

    }

    @Override
    public String toString() {
        String text = super.toString();
        text = text + "\t\taaaaSignatureStartMarker: " + this.signatureStartMarker + "\n";
        text = text + "\t\taaaSignatureStartMarker: " + this.aaaSignatureStartMarker + "\n";
        if(this.links != null) {
            text = text + "\t\tLink[" + this.links.length + "]:\n";
            Link5[] linkArray = this.links;
            int count = linkArray.length;

            for(int index = 0; index < count; ++index) {
                Link5 link = linkArray[index];
                text = text + "\t\t\tvar2: " + link + "\n";
            }
        }

        text = text + "\t\tzzzSignatureEndMarker: " + this.signatureEndMarker + "\n";
        text = text + "\t\tzzzzSignatureEndMarker: " + this.zzzSignatureEndMarker + "\n";
        return text;
    }
}
