/*
 * Holds a user's login as a chain of keys. userLink ties a key derived from username and password
 * to an access code, ownerLink ties that access code to the node key, and loginFilter checks a
 * derived key before it is used. login and loginWithKey check the derived key, decrypt userLink,
 * then call applyKey, which decrypts ownerLink, stores the access code on the ChatRoom and
 * replaces the transient key. loadSession skips the password step and takes the access code from
 * session storage.
 */
package app.ui;

import java.nio.ByteBuffer;

import lombok.SneakyThrows;

/** The protocol object representing a user's login.
 *
 */
public class LoginNode extends AccessContext {
	
	private KeyMessage aclLink;
	
    private KeyMessage ownerLink;

    private KeyMessage userLink;

    private ChecksumBlock loginFilter;

    private ChecksumBlock hashFilter;

    /**
     * Passed to Key2.derive. init sets it to 2, and readBody restores the stored value, so login
     * derives keys with the type the node was saved with.
     */
    private byte hashType;
    
    private byte keyVersion;

    /**
     * Transient: after readBody it stays null until applyKey sets it.
     */
    private transient Key2 key;

    public LoginNode(String username, String password, Key2 integrityKey) {
        // A fresh node key is wrapped under integrityKey. init then links a password-derived key
        // to integrityKey, giving the path password, then integrityKey, then key.
        this.key = Key2.newInstance();
        this.ownerLink = new KeyMessage(
                integrityKey, key);
        init(username, password, integrityKey);
    }

    @Override
    public void verifyAgainst(Key2 parentKey, AccessContext file) {
        throw new LoginEncodingException();
    }

    @Override
    public void setLinkInfo(PublicKey auth)
    {
        throw new LoginEncodingException();
    }

    public synchronized Key2 login(ChatRoom action, String username, String password)
            throws LocalFileType, AlreadyUnlockedException, ElementSecurityException {
        // Derived with the stored hashType, so it matches what init put into loginFilter.
        Key2 pair = Key2.derive(username, password, this.hashType);
        if (this.loginFilter.verify(pair))
            // Assume the user & pass were correct
            return enterKey(action, pair);
        else {
            // Tries a lower-cased password once. For example, "Secret1" fails and "secret1" is
            // tried; if that also fails, it already equals its lower case, so the method throws
            // instead of recursing again.
            if (password.toLowerCase().equals(password))
                throw new LocalFileType("Wrong username and/or password", action);
            else {
                // Retry with the password in lower case
                return login(action, username, password.toLowerCase());
            }
        }
    }

    /**
     * Takes an already derived key, with no lower-case retry. The key that enterKey returns is
     * discarded.
     */
    public void loginWithKey(ChatRoom action, Key2 loginCode) throws LocalFileType, AlreadyUnlockedException, ElementSecurityException {
        if (this.loginFilter.verify(loginCode)) {
            // Assume the user & pass were correct
            enterKey(action, loginCode);
        } else
            throw new LocalFileType("Wrong username and/or password", action);
    }

    /**
     * Returns the login key it was given, not the access code decrypted from userLink.
     */
    private Key2 enterKey(ChatRoom action, Key2 loginCode) throws LocalFileType, AlreadyUnlockedException, ElementSecurityException {
        
            try {
                Key2 accessCode = this.userLink.decrypt(loginCode);
                applyKey(action, accessCode);
            } catch (ProtocolException3 e) {
                throw new LocalFileType(action, e);
            }
            return loginCode;
    }

    /** Links the key to a hash derived from the username and password. */
    public void init(String username, String password, Key2 accessCode) {
        // Also resets hashType, so any later derive uses type 2. Calling init again replaces the
        // filter and userLink, and applyKey then decrypts ownerLink with accessCode, so it has to
        // be the key ownerLink was built with.
        this.hashType = 2;
        Key2 preHash = Key2.derive(username, password,
                this.hashType);
        this.loginFilter = new ChecksumBlock(preHash);
        this.userLink = new KeyMessage(preHash, accessCode);
    }

    @SneakyThrows
    public void loadSession(ChatRoom action) throws AlreadyUnlockedException {
        Key2 code = Services2.getConfig().getSession().getStorage();
        if (code != null) {
            applyKey(action, code);
        } else {
            // Lacking session code
            throw new LocalFileType(action);
        }
    }

    @Override
    public boolean isFolder() {
        return false;
    }

    public synchronized void applyKey(ChatRoom action, Key2 accessCode)
            throws LocalFileType, AlreadyUnlockedException, ElementSecurityException {
        try {
            // The decrypt runs before any assignment, so on failure neither the action nor key
            // changes.
            Key2 fileK = ownerLink.decrypt(accessCode);
            action.setFileKey(accessCode);
            this.key = fileK;
        } catch (DecryptionException e) {
            throw new LocalFileType(action, e);

        } catch (ProtocolException3 e) {
            throw new LocalFileType(action, e);
        }
    }

    @Override
    public Key2 getKey() {
        return key;
    }

    @Override
    public short getType() {
        return 51;
    }
    @Override
    public void grantTo(Element2 file, AccessContext parent) {
		// This and the overrides below throw for every link and key operation, which a login node
		// does not support.
		throw new LoginEncodingException(); // should never be called on a
		// type of node
	}
    @Override
    public void relinkTo(Key2 newFolderLink, AccessContext parent) {
		throw new LoginEncodingException(); // should never be called on a
		// type of node 
	}
    @Override
    public SealedMessage getLinkInfo() {
		throw new LoginEncodingException(); // should never be called on a
		// type of node
	}
    @Override
    public void clearLinks() {
		throw new LoginEncodingException(); // should never be called on a
		// type of node 
	}
    @Override
    public Key2 getFileKey() {
		throw new LoginEncodingException(); // should never be called on a
		// type of node 
	}
    @Override
    public Key2 getParentKey() {
		throw new LoginEncodingException(); // should never be called on a
		// type of node 
	}
    @Override
    public Key2 rotateKey(AccessContext parent, Key2 newFolderLink) {
		throw new LoginEncodingException(); // should never be called on a
		// type of node 
	}
    @Override
    public void relinkOwner(Key2 newOwnerLink,
			Key2 newParentLink, Key2 folderFileKey) {
		throw new LoginEncodingException(); // should never be called on a
		// type of node 
		
	}
    /**
     * Leaves every field unset for readBody to fill.
     */
    public LoginNode() {
    }

    @Override
    public int readBody(ByteBuffer buf) {
        int parentCount = super.readBody(buf);
        byte fieldCount = buf.get();
        for (int i = 0; i < fieldCount; i++) {
            int flags = Codec2.readChunkLength(buf);
            int tag = buf.getInt();
            int old_pos = buf.position();
            switch (tag) {
                case 681766499:
                    this.aclLink = KeyMessage.read(buf);
                    break;
                case -1994383658:
                    // Read through the default protocol serializer and cast, so a different
                    // message type here throws ClassCastException.
                    this.loginFilter = ((ChecksumBlock)CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buf));
                    break;
                case -1860017036:
                    this.userLink = KeyMessage.read(buf);
                    break;
                case 1581161867:
                    this.hashFilter = ((ChecksumBlock)CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buf));
                    break;
                case 1222361157: 
                    this.hashType = Codec2.readByte(buf);
                    break;
                case 1979439546: 
                    this.keyVersion = Codec2.readByte(buf);
                    break;
                case 1781241953: 
                    this.ownerLink = KeyMessage.read(buf);
                    break;
                default: 
                    addChunk(buf, flags, tag, parentCount);
            }
            // Moves the buffer to the end of the chunk, whatever was read.
            skipChunkRemainder(buf, old_pos, flags, tag);
        }
        return 1 + parentCount;
    }

    @Override
    public int writeBody(ByteBuffer buf) {
        int parentCount = super.writeBody(buf);
        byte fieldCount = 0;
        int header = writePlaceholder(buf);
        int old_pos;
        // hashType and keyVersion are always written, while the message fields below are written
        // only when non-null.
        fieldCount ++;
        old_pos = writeHeaderPlaceholder(buf, 1222361157);
        Codec2.writeByte(this.hashType, buf);
        patchLength(buf, old_pos);
        fieldCount ++;
        old_pos = writeHeaderPlaceholder(buf, 1979439546);
        Codec2.writeByte(this.keyVersion, buf);
        patchLength(buf, old_pos);
        if (this.userLink != null) {
            fieldCount++;
            old_pos = writeHeaderPlaceholder(buf, -1860017036);
            this.userLink.toBytes(buf);
            patchLength(buf, old_pos);
        }
        if (this.aclLink != null) {
            fieldCount++;
            old_pos = writeHeaderPlaceholder(buf, 681766499);
            this.aclLink.toBytes(buf);
            patchLength(buf, old_pos);
        }
        if (this.hashFilter != null) {
            fieldCount++;
            old_pos = writeHeaderPlaceholder(buf, 1581161867);
            this.hashFilter.toBytes(buf);
            patchLength(buf, old_pos);
        }
        if (this.ownerLink != null) {
            fieldCount++;
            old_pos = writeHeaderPlaceholder(buf, 1781241953);
            this.ownerLink.toBytes(buf);
            patchLength(buf, old_pos);
        }
        if (this.loginFilter != null) {
            fieldCount++;
            old_pos = writeHeaderPlaceholder(buf, -1994383658);
            this.loginFilter.toBytes(buf);
            patchLength(buf, old_pos);
        }
        // Fills the reserved header with the field count once all chunks are written.
        writeLevels(buf, fieldCount, header, parentCount);
        return 1 + parentCount;
    }

}
