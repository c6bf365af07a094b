/*
 * ElementException that also records whether a password is required. It appends that flag as one
 * byte, 1 or 0, after the superclass's custom data, and reads the byte back in the same order.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ElementSecurityException extends ElementException {
// ------------------------------ FIELDS ------------------------------

    public boolean passwordRequired = false;

// --------------------------- CONSTRUCTORS ---------------------------

    public ElementSecurityException() {
    }

    public ElementSecurityException(String message, Element2 item) {
        super(message, item);
    }

    public ElementSecurityException(Element2 item) {
        super(item);
    }

    public ElementSecurityException(Exception e, LinkedFolder folder) {
        super(folder, e);
        // The folder is passed up as the item, so the key comes from its ref. A password is
        // required when the folder has one, or when the wrapped exception is itself a security
        // exception that requires one.
        passwordRequired = folder.getFolderData().hasPassword() || (e instanceof ElementSecurityException && ((ElementSecurityException) e).isPasswordRequired());
    }

    public ElementSecurityException(Element2 item, Exception e) {
        super(item, e);
    }

    public ElementSecurityException(KeyPair key) {
        super(key);
    }

// --------------------- GETTER / SETTER METHODS ---------------------

    public boolean isPasswordRequired() {
        return passwordRequired;
    }

// ------------------------ OVERRIDING METHODS ------------------------

    @Override
    public short getType() {
        return 1823;
    }

    @Override
    protected void skipCustomData(ByteBuffer buffer, int version) {
        super.skipCustomData(buffer, version);

        passwordRequired = buffer.get() == 1;
    }

    @Override
    protected void writeCustomData(ByteBuffer buffer) {
        super.writeCustomData(buffer);
        buffer.put((byte) (passwordRequired ? 1 : 0));
    }
}
