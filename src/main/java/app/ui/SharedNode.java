/*
 * Lets a folder key be opened in three ways: by a current code that keyFilter accepts, by an older
 * code through the alternateKeys entries, or by a per-user SealedMessage in socketsByUser.
 * decryptWithParentKey turns the code into the current one, opens accessInfo to get a PrivateKey,
 * sets currentKey and keyManager, then passes the code on to PublicNode. changeKey replaces the
 * filter, envelope and settings, relinks, and can keep the old code usable. socketsByUser and
 * alternateKeys are serialized as counted lists after PublicNode's body.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/** Folder node whose key may also be unlocked through alternate keys.
 * Contains a map of sockets to encrypt the folder key with for specific users.
 *
 */
public class SharedNode extends PublicNode {
    /**
     * Accepts or rejects a candidate code; only the current code passes it.
     */
    private ChecksumBlock keyFilter;

    /**
     * Raw list of KeyMessage entries, each built from an old code and its replacement by
     * changeKey.
     */
    private ArrayList alternateKeys;

    /**
     * The PrivateKey kept under the current code; decryptWithParentKey opens it.
     */
    private KeyEnvelope accessInfo;

    /**
     * Maps each ElementKey to a SealedMessage holding currentKey for that user. It is created on
     * the first addUser, and null means no users.
     */
    private HashMap socketsByUser;

    private PublicKey settings;

    /**
     * Not written by writeBody, so both are null after readBody until setKey, changeKey or the
     * full constructor sets them.
     */
    private transient Key2 currentKey;
    private transient EncryptedSignature keyManager;

    /**
     * The caller's code serves as the file key, the filter and the envelope key, and the item's
     * cipher becomes the folder key.
     */
    public SharedNode(ItemGroup item, CredentialsRequest username, PublicKey settings, PrivateKey access) {
        super(username.getCode(), item.getCipher());
        this.accessInfo = new KeyEnvelope(username.getCode(), access);
        this.keyFilter = new ChecksumBlock(username.getCode());
        this.settings = settings;
        this.currentKey = username.getCode();
        this.keyManager = new EncryptedSignature(item, access);
    }

    public void connect(ItemGroup item, CredentialsRequest hash) throws ElementSecurityException, AlreadyUnlockedException {
        decryptWithParentKey(item, hash.getCode());
    }

    public void connectUser(ItemGroup item, ElementKey user, PrivateKey authenticator) throws ElementSecurityException, AlreadyUnlockedException {
        // A missing map or a missing user both give the "No socket" error. The opened box gives a
        // code, which then follows the same path as connect.
        SealedMessage box = socketsByUser == null ? null : (SealedMessage) socketsByUser.get(user);
        if (box != null) {
            try {
                decryptWithParentKey(item, box.decrypt(authenticator));
            } catch (ProtocolException3 e) {
                throw new LocalFileType(item, e);
            }
        } else
            throw new LocalFileType("No socket for user " + user, item);

    }

    @Override
    public synchronized void decryptWithParentKey(Element2 file, Key2 cipher) throws ElementSecurityException, AlreadyUnlockedException {
        // Accepts the current code, or an old one that an alternate entry turns into the current
        // code.
        Key2 alternate = findMatchingKey(cipher);
        if (alternate == null)
            throw new LocalFileType("Wrong key", file);
        PrivateKey access;
        try {
            access = accessInfo.decrypt(alternate);

        } catch (ProtocolException3 e) {
            throw new LocalFileType(file, e);
        }
        // Set only after the envelope opens, but before super runs, so a failure in super leaves
        // them already replaced.
        this.currentKey = alternate;
        this.keyManager = new EncryptedSignature((KeyHolder) file, access);
        super.decryptWithParentKey(file, alternate);
    }

    public void addUser(ElementKey userId, PublicKey publicKey) {
        if (socketsByUser == null)
            socketsByUser = new HashMap();
        // Seals the current code for the user's public key and replaces any box already held for
        // that user.
        socketsByUser.put(userId, new SealedMessage(publicKey, currentKey));
    }

    public boolean removeUser(ElementKey username) {
        if (socketsByUser != null) {
            // True only when a box was actually removed.
            SealedMessage result = (SealedMessage) socketsByUser.remove(username);
            if (result != null)
                return true;
            else
                return false;
        } else
            return false;
    }

    public boolean hasKey(CredentialsRequest hash) {
        Key2 match = findMatchingKey(hash.getCode());
        if (match != null)
            return true;
        else
            return false;
    }

    /**
     * Example: after changeKey from A to B with the old key kept, the list holds (A,B) and the
     * filter accepts B. Given A, the filter fails, (A,B) decrypts with A to B, and B passes. Each
     * entry is decrypted with the code as given, never with another entry's result, so one lookup
     * follows at most one link.
     */
    private Key2 findMatchingKey(Key2 cipher) {
        if (keyFilter.verify(cipher))
            return cipher;
        else if (alternateKeys != null) {
            for (KeyMessage alternate : (ArrayList<KeyMessage>) alternateKeys) {
                try {
                    Key2 other = alternate.decrypt(cipher);
                    if (keyFilter.verify(other))
                        return other;
                } catch (ProtocolException3 e) {
                    // Not decryptable with this entry; try the next one
                }
            }
            return null;
        } else
            return null;
    }

    /** Replaces the key after checking the old one; the old key may be kept as an alternate. */
    public void changeKey(ItemGroup item, CredentialsRequest oldCode, CredentialsRequest newCode, PublicKey pub, PrivateKey auth, boolean keepOldKey) throws LocalFileType {
        // hasKey also accepts an old code through the alternates.
        if (hasKey(oldCode)) {
            if (keepOldKey) {
                if (alternateKeys == null)
                    alternateKeys = new ArrayList();
                // Links the old code to the new one so findMatchingKey can reach the new code from
                // the old.
                this.alternateKeys.add(new KeyMessage(oldCode.getCode(), newCode.getCode()));
            } else {
                // Dropping the list means no earlier code opens the node any more.
                alternateKeys = null;
            }
            this.keyFilter = new ChecksumBlock(newCode.getCode());
            this.accessInfo = new KeyEnvelope(newCode.getCode(), auth);
            this.settings = pub;

            // relinkTo gets the item's cipher and a KeyOnlyNode that carries only the new code.
            this.relinkTo(item.getCipher(), new KeyOnlyNode(newCode.getCode()));
            this.keyManager = new EncryptedSignature(item, auth);
            this.currentKey = newCode.getCode();
        } else
            throw new LocalFileType("Wrong key", item);
    }

    public void refreshKey(ItemGroup item, CredentialsRequest oldCode) throws LocalFileType {
        // Same code as old and new, with the old key not kept, so the alternates are cleared and
        // the envelope is rebuilt with the current settings and access key.
        changeKey(item, oldCode, oldCode, getSettings(), getAccess(), false);
    }

    public EncryptedSignature getSession(ItemGroup item) throws ElementSecurityException, StoreException {
        // Only when keyManager is null is the item handed to the session's visitor for its id. The
        // field is returned afterwards, so the result is whatever that processing left, which may
        // be null.
        if (keyManager == null) {
            // Revert to local access
            OperationVisitor accessor = Services2.getConfig().getSession().getSessionByUser(item.getId());
            if (accessor != null)
                accessor.process(item);
        }
        return keyManager;
    }

    public Collection listUsers() {
        if (socketsByUser == null)
            return Collections.emptyList();
        else {
            // Returns a new set of KeyPair wrappers; an empty immutable list when there are no
            // users.
            Set users = new HashSet();
            // Each user id is wrapped in a new KeyPair, so changes to the set do not touch the
            // map.
            for (ElementKey userName: (Set<ElementKey>)socketsByUser.keySet()) {
                users.add(new KeyPair(userName));
            }
            return users;
        }
    }

    public PublicKey getSettings() {
        return settings;
    }

    public Key2 getCurrentKey() {
        return currentKey;
    }

    @Override
    public void rekey(Key2 newKey, AccessContext keys) {
        super.rekey(newKey, keys);
        if (this.socketsByUser != null) {
            // Each user's box is replaced by one resealed with the key carried by keys, after super
            // has rekeyed.
            for (Map.Entry<ElementKey,SealedMessage> entry: (Set<Map.Entry<ElementKey,SealedMessage>>)this.socketsByUser.entrySet()) {
                entry.setValue(entry.getValue().reseal(keys.getKey()));
            }
        }
    }

    public PrivateKey getAccess() {
        // keyManager is null after readBody until an unlock or changeKey, so this needs one of
        // those to have run first.
        return keyManager.getSigner();
    }

    @Override
    public AccessContext copyNode() {
        SharedNode node = (SharedNode)super.copyNode();
        //copy deeper objects
        if (socketsByUser != null) {
            // The map is copied so adding or removing users on the copy leaves this node alone.
            // HashMap.clone is shallow, so the SealedMessage values stay shared; rekey puts new boxes
            // in the copy's map and leaves this node's boxes as they are.
            node.socketsByUser = (HashMap) socketsByUser.clone();
        }
        return node;
    }

    @Override
    public short getType() {
        // Type code for this node kind, distinct from the codes of the other node classes.
        return 56;
    }

    /**
     * Leaves every field null for readBody to fill.
     */
    public SharedNode() {
    }

    @Override
    public int readBody(ByteBuffer buf) {
        // Parent body first, then a one-byte count of tagged fields. Fields are matched by tag, so
        // their order is free, and unknown tags go to addChunk.
        int parentCount = super.readBody(buf);
        byte fieldCount = buf.get();
        for (int i = 0; i < fieldCount; i++) {
            int flags = Codec2.readChunkLength(buf);
            int tag = buf.getInt();
            int old_pos = buf.position();
            switch (tag) {
                case 1491835389: 
                    this.keyFilter = ((ChecksumBlock)CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buf));
                    break;
                case -749599023: 
                    // A count followed by that many KeyMessage entries, in list order.
                    int keyCount = Codec2.readCount(buf);
                    this.alternateKeys = new ArrayList(keyCount);
                    for (int j = 0; j < keyCount; j++) {
                        KeyMessage alternate = KeyMessage.read(buf);
                        alternateKeys.add(alternate);
                    }
                    break;
                case 830935069: 
                    this.accessInfo = KeyEnvelope.fromBytes(buf);
                    break;
                case 1446899510: 
                    this.settings = PublicKey.fromBytes(buf);
                    break;
                case 443975437:
                    // A count, then for each user an ElementKey followed by its SealedMessage.
                    int userCount = Codec2.readCount(buf);
                    this.socketsByUser = new HashMap(userCount);
                    for (int j = 0; j < userCount; j++) {
                        ElementKey user = ElementKey.read(buf);
                        SealedMessage box = SealedMessage.fromBytes(buf);
                        socketsByUser.put(user, box);
                    }
                    break;
                default: 
                    addChunk(buf, flags, tag, parentCount);
                }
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
        // Writes the count, then each key and box pair. userCount is counted down so the assert
        // confirms the number of entries matches the count written.
        if (socketsByUser != null) {
            fieldCount++;
            old_pos = writeHeaderPlaceholder(buf, 443975437);
            int userCount = socketsByUser.size();
            Codec2.writeCount(userCount, buf);
            for (Iterator i = socketsByUser.entrySet().iterator(); i.hasNext(); ) {
                Map.Entry<ElementKey,SealedMessage> entry = (Map.Entry<ElementKey,SealedMessage>)i.next();
                ElementKey k = entry.getKey();
                SealedMessage v = entry.getValue();
                k.toBytes(buf);
                v.toBytes(buf);
                userCount--;
            }
            assert userCount == 0;
            patchLength(buf, old_pos);
        }
        // Same counted layout as on read, so readBody rebuilds the list in the same order.
        if (alternateKeys != null) {
            fieldCount++;
            old_pos = writeHeaderPlaceholder(buf, -749599023);
            int keyCount = alternateKeys.size();
            Codec2.writeCount(keyCount, buf);
            for (Iterator it = alternateKeys.iterator(); it.hasNext(); ) {
                KeyMessage alternate = (KeyMessage)it.next();
                alternate.toBytes(buf);
                keyCount--;
            }
            assert keyCount == 0;
            patchLength(buf, old_pos);
        }
        if (accessInfo != null) {
            fieldCount++;
            old_pos = writeHeaderPlaceholder(buf, 830935069);
            accessInfo.toBytes(buf);
            patchLength(buf, old_pos);
        }
        if (settings != null) {
            fieldCount++;
            old_pos = writeHeaderPlaceholder(buf, 1446899510);
            settings.toBytes(buf);
            patchLength(buf, old_pos);
        }
        if (keyFilter != null) {
            fieldCount++;
            old_pos = writeHeaderPlaceholder(buf, 1491835389);
            keyFilter.toBytes(buf);
            patchLength(buf, old_pos);
        }
        // Fills the reserved header with the number of chunks written; null fields add none.
        writeLevels(buf, fieldCount, header, parentCount);
        return 1 + parentCount;
    }

}
