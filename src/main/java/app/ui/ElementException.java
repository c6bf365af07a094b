/*
 * Element-level error that can name its subject by KeyPair, by bare ElementKey, or by the Element2
 * it concerns; when an item is set, its ref takes precedence. The custom wire data is one flag
 * byte (1 for none, 2 for an object id, 3 for a KeyPair) followed by that key. getMessage builds
 * readable text from the class name when no message was given. Subclasses adjust the type,
 * permanence, recoverability and user text.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ElementException extends SerializableException {

// ------------------------------ FIELDS ------------------------------

    private KeyPair key;

    private ElementKey objectId;

    private Element2 item;

// --------------------------- CONSTRUCTORS ---------------------------

    public ElementException() {
    }

    public ElementException(KeyPair key, Throwable cause) {
        super(cause);
        this.key = key;
    }

    public ElementException(String message) {
        super(message);
    }

    public ElementException(String message, Element2 item) {
        super(message);

        this.item = item;
    }

    public ElementException(KeyPair key) {
        this.key = key;
    }

    public ElementException(Element2 item) {
        this.item = item;
    }

    public ElementException(Element2 item, Exception cause) {
        super(cause);

        this.item = item;
    }

// ------------------------ CANONICAL METHODS ------------------------

    @Override
    public String toString() {
        return getMessage();
    }

// -------------------------- OTHER METHODS --------------------------

    @Override
    protected void skipCustomData(ByteBuffer buffer, int version) {
        // Reads the flag and the key after it, restoring objectId or key; an item is never
        // restored, since only its ref was written.
        byte flag = buffer.get();

        assert flag == 1 || flag == 2 || flag == 3 : flag;

        if (flag == 2) {
            objectId = ElementKey.read(buffer);
        } else if (flag == 3) {
            key = KeyPair.read(buffer);
        }
    }

    @Override
    protected void writeCustomData(ByteBuffer buffer) {
        // The KeyPair, taken from the item's ref when an item is set, is preferred over a bare
        // object id.
        KeyPair key = getKey();

        if (key != null) {
            buffer.put((byte) 3);
            key.toBytes(buffer);
        } else {
            ElementKey id = getObjectId();
            if (id != null) {
                buffer.put((byte) 2);
                id.toBytes(buffer);
            } else {
                buffer.put((byte) 1);
            }
        }
    }

    public ElementKey getObjectId() {

        // Without an explicit object id, the inner key of the KeyPair is returned.
        if (objectId != null) {
            return objectId;
        } else {
            KeyPair ref = getKey();
            return ref == null ? null : ref.getInnerKey();
        }
    }

    public KeyPair getKey() {
        return item == null ? key : item.getRef();
    }

    public Element2 getItem() {
        return item;
    }

    public String getUserMessage() {
        String msg = getMessage();

        if (msg == null) {
            msg = Messages2.getString("Error.ElementException.SignInAgain");
        }

        return msg;
    }

    @Override
    public String getMessage() {
        String msg = super.getMessage();

        // With no message, the class name minus its ElementException or Exception suffix is split
        // at capitals. For example, ElementNeverExistedException ends only in Exception and
        // becomes Element never existed.
        if (msg == null || "".equals(msg)) {
            msg = getClass().getSimpleName();

            if (msg.endsWith(ElementException.class.getSimpleName())) {
                msg = msg.substring(0, msg.length() - ElementException.class.getSimpleName().length());
            } else if (msg.endsWith(Exception.class.getSimpleName())) {
                msg = msg.substring(0, msg.length() - Exception.class.getSimpleName().length());
            }

            for (int i = 1; i < msg.length(); i++) {
                if (Character.isUpperCase(msg.charAt(i))) {
                    msg = msg.substring(0, i) + " " + Character.toLowerCase(msg.charAt(i)) + msg.substring(i + 1);
                    // Steps past the inserted space and the lowered letter.
                    i++;
                }
            }
        }

        // The key, or the object id when there is no key, is always appended, so the result is
        // never null.
        return msg + ", " + (getKey() == null ? getObjectId() : getKey());
    }

    public EventType getLevel() {
        return EventType.ERROR;
    }

    public boolean isPermanent() {
        return false;
    }

    public boolean isRecoverable() {
        return false;
    }

    @Override
    public short getType() {
        return 1800;
    }
}
