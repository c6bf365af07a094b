/*
 * Holds a folder's key chain both as serialized ciphers and as plain keys kept only in memory. A
 * parent key unwraps the power key; the power key unwraps the files key, the meta key, an optional
 * folder key and the stored password; the meta key unwraps the key in folderKeyWrapper; and a
 * password's cipher key unwraps the power key again. The constructor and the decryptWith methods
 * fill the plain keys, and the methods that rebuild ciphers (setPassword, setFolderKey, rekey,
 * rekeyFolder, rotateKey, resetFilesKey, relinkTo) wrap with them, so one of those must have run
 * first.
 */
package app.ui;

import java.nio.ByteBuffer;

import lombok.SneakyThrows;

// The keys of a folder are organized in a hierarchy below the power key:
// the power key encrypts the files key, the meta key and the optional folder key,
// and the meta key wraps the folder key.
public class FolderKeys extends AccessContext {

    /**
     * Set only for public folders. verifyAgainst requires it to equal the folder key under the meta
     * key, and rotateKey moves it to the new program key.
     */
    private Key2 publicFolderKey;

    private KeyMessage powerKeyCipher;   // Encrypted with the parent key
    /**
     * Files key wrapped under the power key; resetFilesKey, rekey and rotateKey rebuild it.
     */
    private KeyMessage filesKeyCipher;
    private KeyMessage metaKeyCipher;    // Encrypted with the PowerKey
    private KeyMessage folderKeyCipher;  // Encrypted with the PowerKey
    private KeyMessage folderKeyWrapper; // Encrypted to the Meta key
    /**
     * Power key wrapped under the password's cipher key, so the password alone can recover the
     * power key; hasPassword tests only this field.
     */
    private KeyMessage passwordCipher;

    /**
     * The Password itself encrypted under the power key; getPasswordKey recovers it this way, and
     * rekey uses that to carry it over to a new power key.
     */
    private EncryptedPassword passwordKeyCipher;

    // Set when the keys have been rolled.
    private boolean keyChanged;

    /**
     * rekeyCount counts power-key rolls by rekey; folderRekeyCount counts meta-key rolls made by
     * calling rekeyFolder alone, because rekey takes back the one its own rekeyFolder call adds.
     */
    private int rekeyCount = 0;
    private int folderRekeyCount = 0;

    /**
     * The plain keys are transient and writeBody never writes them. After readBody they stay
     * null until a decryptWith call fills them from the ciphers.
     */
    private transient Key2 powerKey;
    private transient Key2 metaKey;
    private transient Key2 filesKey;
    private transient Key2 folderKey;

    /**
     * parentKey wraps the new power key and folderParentKey is wrapped under the new meta key. No
     * folder key cipher is built here, so folderKey stays null until setFolderKey. A public folder
     * also keeps folderParentKey as publicFolderKey.
     */
    public FolderKeys(final Key2 parentKey, final Key2 folderParentKey, final boolean publicFolder) {
        metaKey = Key2.newInstance();
        powerKey = Key2.newInstance();
        filesKey = Key2.newInstance();

        keyChanged = false;

        assert parentKey != null;

        powerKeyCipher = new KeyMessage(parentKey, powerKey);

        // Now build the other keys
        filesKeyCipher = new KeyMessage(powerKey, filesKey);
        metaKeyCipher = new KeyMessage(powerKey, metaKey);

        folderKeyWrapper = new KeyMessage(metaKey, folderParentKey);

        if (publicFolder) {
            publicFolderKey = folderParentKey;
        }
    }

    // Walks the key chain down from the given parent key to the folder key.
    public Key2 deriveFolderKey(final Key2 programKey) throws ProtocolException3
    {
        // Each decrypt throws ProtocolException3 when its key does not open the cipher, so a wrong
        // programKey fails at the first step; none of the cached plain keys change.
        Key2 programPowerKey = powerKeyCipher.decrypt(programKey);
        
        Key2 programMetaKey = metaKeyCipher.decrypt(programPowerKey);
        
        Key2 decryptedFolderKey = folderKeyWrapper.decrypt(programMetaKey);
       
        return decryptedFolderKey;
    }
    
    public void setFolderKey(final Key2 folderKey) {
        // Clearing expects that no cipher was set, which the assert checks only when assertions
        // are on; either way both fields end up null.
        if (folderKey == null)
        {
            assert folderKeyCipher == null;
            
            this.folderKey    = null;
            this.folderKeyCipher = null;
        }
        else {
            this.folderKey    = folderKey;
            // Wraps under the cached power key, so calling this after a rekey rewraps the existing
            // folder key under the new power key.
            this.folderKeyCipher = new KeyMessage(powerKey, folderKey);
        }
    }

    public Key2 getFolderKey() {
        return this.folderKey;
    }

    protected void applyKeys(
            final Key2 folderKey,
            final AccessContext folderInfo)
                                                        throws ServiceException2
    {
        try {
            // Checks every cipher against the cached plain keys, with the power key checked against the parent
            // context's power key.
            folderKeyWrapper.checkVersions(metaKey, folderKey);

            powerKeyCipher.checkVersions(folderInfo.getKey(), powerKey);

            filesKeyCipher.checkVersions(powerKey, filesKey);
            metaKeyCipher.checkVersions(powerKey, metaKey);
        }
        catch(final ProtocolException3 p)
        {
            throw new ServiceException2(p);
        }

        if (hasPassword()) {
            // The password is decrypted with the cached power key, and its cipher key must unwrap
            // passwordCipher back to that same power key.
            final Key2 compareKey = getPasswordKey().getCipher();
            if (!checkPasswordKey(compareKey)) {
                throw new ServiceException2("Passwordkey did not match: " + getPasswordKey());
            }
        }
    }

    public boolean hasPassword() {
        if (this.passwordCipher != null)
            return true;
        return false;
    }

    public boolean setPassword(final Password password) {
        // Change password.
        if (password == null) {
            // Removing reports whether a password was set before; both ciphers are dropped
            // together so that hasPassword and getPasswordKey agree.
            boolean hadPassword = hasPassword();
            passwordCipher = null;
            passwordKeyCipher = null;
            return hadPassword;
        }

        KeyMessage oldCipher = this.passwordCipher;
        
        // Both directions are rebuilt from the cached power key: the password under the power key,
        // and the power key under the password's cipher key.
        passwordKeyCipher = new EncryptedPassword(powerKey, password);
        passwordCipher = new KeyMessage(password.getCipher(), powerKey);

        return !passwordCipher.equals(oldCipher);
    }

    // Use powerKey to pull the password.
    public Password findPasswordKey() {
        // This tests passwordKeyCipher, while getPasswordKey tests passwordCipher; both return
        // null while the plain power key is missing, as it is after readBody.
        if (powerKey   != null &&
            passwordKeyCipher != null)
            return passwordKeyCipher.decrypt(powerKey);

        return null;
    }


    // Use powerKey to pull the password.
    public Password getPasswordKey() {
        if (!hasPassword() || powerKey   == null)
            return null;

        return passwordKeyCipher.decrypt(powerKey);
    }

    public boolean checkPasswordKey(final Key2 testKey) {
        if (passwordCipher != null) {
            try {
                // A wrong testKey either fails to decrypt, which is swallowed, or yields a
                // different key; both give false, as does having no password.
                final Key2 test = passwordCipher.decrypt(testKey);
                return test.equals(powerKey);
            } catch (final ProtocolException3 p) {
            }
        }
        return false;
    }


    @Override
    public void verifyAgainst(final Key2 folderKey, final AccessContext folderInfo)
                                                        throws ServiceException2
    {
        try {
            applyKeys(folderKey, folderInfo);

            Key2 decPowerKey = folderInfo.getKey();
            // Without a parent key, check against the current power key.
            if (decPowerKey == null) {
                decPowerKey = powerKey;
            } else {
                // With a parent key the whole chain is decrypted afresh, so the checks below test
                // what the stored ciphers actually yield against the cached keys.
                decPowerKey = powerKeyCipher.decrypt(decPowerKey);
            }

            checkKey(decPowerKey, this.powerKey, "PowerKey");

            Key2 decFolderKey = filesKeyCipher.decrypt(decPowerKey);
            checkKey(decFolderKey, this.filesKey, "filesKey");

            // From here decFolderKey holds the meta key, and after the next unwrap it holds the
            // folder key that is checked against folderKey.
            decFolderKey = metaKeyCipher.decrypt(decPowerKey);
            checkKey(decFolderKey, this.metaKey, "metaKey");

            decFolderKey = folderKeyWrapper.decrypt(decFolderKey);
            // Here the caller's folderKey is the expected value and the key unwrapped by the meta
            // key is the actual one.
            checkKey(folderKey, decFolderKey, "folderKey");

            if (hasPassword()) {
                // The password is decrypted with the power key, and its cipher must unwrap
                // passwordCipher to the cached power key: the same round trip as in applyKeys.
                Password pass = passwordKeyCipher.decrypt(decPowerKey);
                final Key2 testPassKey = passwordCipher.decrypt(pass.getCipher());
                checkKey(testPassKey, this.powerKey, "Password");
            }

            if (publicFolderKey != null)
                checkKey(publicFolderKey, decFolderKey, "publicfolderKey");

        } catch(final ProtocolException3 p) {
            throw new ServiceException2(p);
        }
    }

    protected void checkKey(final Key2 expectedKey, final Key2 actualKey, final String keyname)
                                                        throws ServiceException2
    {
        // equals is called on expectedKey, so that argument has to be non-null.
        if (!expectedKey.equals(actualKey)) {
            throw new ServiceException2("Problem with " + keyname + " detected");
        }
    }


    // Decrypts an element with the power key of the given context.
    @Override
    @SneakyThrows
    public synchronized void grantTo(final Element2 element,
            final AccessContext folderKeyInfo)
    {
        final AccessContext keyInfo = folderKeyInfo;

        // The context's key serves as the parent key that opens powerKeyCipher; a context without
        // one gets ElementSecurityException. @SneakyThrows lets the checked exceptions of
        // decryptWithParentKey pass without a throws clause.
        final Key2 subKey = keyInfo.getKey();

        if (subKey != null)
            decryptWithParentKey(element, subKey);
        else
            throw new ElementSecurityException(element);
    }

    public synchronized void decryptWithPassword(final Element2 element, final Key2 errorKey)
            throws ElementSecurityException, AlreadyUnlockedException
    {
        try {
            // errorKey is the password's cipher key, and passwordCipher yields the power key from
            // it.
            final Key2 passKey = passwordCipher.decrypt(errorKey);
            decryptWithPowerKey(element, passKey);
        }
        catch(final ElementSecurityException e) {
            // Only failures inside decryptWithPowerKey get passwordRequired set; a failure to
            // unwrap with errorKey is wrapped in a new ElementSecurityException without the flag.
            e.passwordRequired = true;
            throw e;
        }
        catch (final ProtocolException3 p) {
            throw new ElementSecurityException(element, p);
        }

    }

    public synchronized void decryptWithParentKey(final Element2 element, final Key2 updateKey) throws ElementSecurityException, AlreadyUnlockedException {
        try {
            decryptWithPowerKey(element, powerKeyCipher.decrypt(updateKey));
        }
        // Catches actual decryption failures from KeyMessage.decrypt
        catch (final ProtocolException3 p2) {
            throw new ElementSecurityException(element, p2);
        }

    }

    @Override
    public void setLinkInfo(final PublicKey publicKey) {
        // FolderKeys has no public-key link; sealFor, clearLinks, getParentKey, getLinkInfo and
        // decryptWithPrivateKey also throw DataException.
        throw new DataException();
    }


    public synchronized void decryptWithPowerKey(final Element2 element, final Key2 updateKey)
        throws ElementSecurityException, AlreadyUnlockedException
    {
        try {
            // Both keys are unwrapped before anything is cached, so a wrong updateKey leaves the
            // cached keys as they were.
            final Key2 decryptedMetaKey = metaKeyCipher.decrypt(updateKey);

            final Key2 decryptedFilesKey = filesKeyCipher.decrypt(updateKey);

            // The element receives its folder key before the caches are updated;
            // decryptWithMetaKey itself caches the meta key only after that succeeds.
            decryptWithMetaKey(element, decryptedMetaKey);

            // If the optional folder key cipher then fails to open, these three stay updated while
            // folderKey does not.
            filesKey = decryptedFilesKey;
            metaKey = decryptedMetaKey;
            powerKey = updateKey;

            // folderKey is optional
            if (folderKeyCipher != null)
                folderKey = folderKeyCipher.decrypt(updateKey);
        }
        catch (final ProtocolException3 p) {
            throw new ElementSecurityException(element, p); // Catches actual decryption failures from KeyMessage.decrypt
        }
    }

    public void decryptWithPrivateKey(final Element2 element, final PrivateKey updatePrivateKey)
    {
        throw new DataException();
    }

    public Key2 getPublicFolderKey() {
        return publicFolderKey;
    }

    public synchronized void decryptWithMetaKey(final Element2 element, final Key2 updateKey)
        throws ElementSecurityException, AlreadyUnlockedException
    {
        try {
            // The meta key opens folderKeyWrapper and the element receives the result; a
            // DecryptionException from the element becomes ElementSecurityException just like a
            // failed unwrap.
            element.applyFolderKey(folderKeyWrapper.decrypt(updateKey));
            metaKey = updateKey;
        }
        catch (final ProtocolException3 p) {
            throw new ElementSecurityException(element, p);
        } catch (final DecryptionException d) {
            throw new ElementSecurityException(element, d);
        }
    }

    public boolean isKeyChanged() {
        return keyChanged;
    }

    public void resetFilesKey() {
        // Rolls only the files key and rewraps it under the unchanged power key, then clears the
        // keyChanged flag that rekey sets.
        filesKey = filesKey.nextKey();
        filesKeyCipher = new KeyMessage(powerKey, filesKey);
        keyChanged = false;
    }

    public void rekey(final Key2 programKey, final AccessContext context) {
        keyChanged = true;

        // Must be read before the power key rolls, since getPasswordKey decrypts with the current
        // power key; it is null when there is no password.
        final Password oldPassword = getPasswordKey();

        // Do the key rolling
        powerKey = powerKey.nextKey();

        rekeyCount++;

        powerKeyCipher = new KeyMessage(context.getKey(), powerKey);

        filesKeyCipher = new KeyMessage(powerKey, filesKey);

        // Re-encrypts the saved password in both directions under the new power key; with no
        // password, setPassword(null) just leaves both ciphers null.
        setPassword(oldPassword);

        // Rewraps the existing folder key under the new power key, or keeps it cleared when there
        // is none.
        setFolderKey(folderKey);

        // The meta key also rolls and its cipher is rebuilt under the new power key. Worked
        // example: with rekeyCount 2 and folderRekeyCount 5, rekey leaves 3 and 5.
        rekeyFolder(programKey, context);
        // rekeyFolder counted this roll as a folder rekey.
        folderRekeyCount--;

    }

    /**
     * Rolls the meta key and rewraps the given program key with it.
     */
    public void rekeyFolder(final Key2 programKey, final AccessContext context) {
        // The meta key rolls under the current power key, and programKey becomes the key inside
        // folderKeyWrapper, which deriveFolderKey returns and decryptWithMetaKey hands to the
        // element.
        metaKey = metaKey.nextKey();
        folderRekeyCount++;

        metaKeyCipher  = new KeyMessage(powerKey, metaKey);

        folderKeyWrapper  = new KeyMessage(metaKey, programKey);

        if (publicFolderKey != null) {
            // A public folder's program key has to equal publicFolderKey; the assert checks this
            // only when assertions are on.
            assert programKey.equals(publicFolderKey);
        }
    }

    @Override
    public void relinkTo(final Key2 oldElementKey, final AccessContext context) {
        // Rewraps the cached power key under the new context's key; the power key itself and every
        // key below it stay the same.
        powerKeyCipher = new KeyMessage(context.getKey(), getKey());
    }

    /**
     * Transition from programKey to nextProgramKey
     */
    @Override
    public Key2 rotateKey(
                                final AccessContext context,
                                final Key2 programKey)
    {
        // Only the bottom of the chain moves: the next program key is wrapped under the unchanged
        // meta key, the files key is rewrapped under the unchanged power key, and a public
        // folder's kept key follows. The caller receives the new key to use from then on.
        final Key2 nextProgramKey = programKey.nextKey();

        folderKeyWrapper  = new KeyMessage(metaKey, nextProgramKey);

        filesKeyCipher = new KeyMessage(powerKey, filesKey);

        if (publicFolderKey != null) {
            publicFolderKey = nextProgramKey;
        }

        return nextProgramKey;
    }

    @Override
    public void relinkOwner(final Key2 programKey, final Key2 programKey2, final Key2 programKey3) {
    }

    public boolean isPublic2() {
        return false;
    }

    @Override
    public boolean isWatched() {
        return true;
    }

    @Override
    public boolean isFolder() {
        // isPublic2 returns false in this class, so here the answer rests on hasPassword.
        if (isPublic2() ||
            hasPassword())
            return true;

        return false;
    }

    public SealedMessage sealFor(final PublicKey publicKey) {
        throw new DataException();
    }

    @Override
    public void clearLinks() {
        throw new DataException();
    }

    @Override
    public Key2 getParentKey() throws ProtocolException3 {
        throw new DataException();
    }

    @Override
    public SealedMessage getLinkInfo() {
        throw new DataException();
    }

    @Override
    public Key2 getKey() {
        // Null after readBody until a decryptWith call caches the power key.
        return powerKey;
    }

    @Override
    public Key2 getFileKey() {
        // Returns the meta key; the files key comes from getFilesKey.
        return metaKey;
    }

    /**
     * A new, empty link table for the folder's entries, encrypted under the files key.
     */
    public ItemSet createLinkTable() {
        return new ItemSet(filesKey);
    }

    /**
     * Whether the folder opens by its link without a password: only public folders carry a
     * public folder key.
     */
    public boolean isLinkEnabled() {
        return publicFolderKey != null;
    }

    public Key2 getFilesKey() {
        return filesKey;
    }

    @Override
    public short getType() {
        return 52;
    }

    public FolderKeys() {
    }

    @Override
    public int readBody(final ByteBuffer data) {
        int version = super.readBody(data);
        // The plain keys are not in the stream: only the ciphers, the public folder key, the flag
        // and both counters are read, each matched by tag so their order does not matter.
        final byte count = data.get();

        int key;
        int len;
        int mark;
        for (byte i = 0; i < count; i++) {
            len  = Codec2.readChunkLength(data);
            key  = data.getInt();
            mark = data.position();

            switch(key) {
                case -765072025:
                    folderKeyWrapper = KeyMessage.read(data);
                    break;
                case -1869423178:
                    // The number of times that the power key has been rolled.
                    rekeyCount = Codec2.readInt(data);
                    break;
                case 50314106:
                    // The link to the 'parent' key.
                    powerKeyCipher    = KeyMessage.read(data);
                    break;
                case 1640138510:
                    folderRekeyCount = Codec2.readInt(data);
                    break;
                case -478924206:
                    filesKeyCipher = KeyMessage.read(data);
                    break;
                case -1703917251:
                    folderKeyCipher = KeyMessage.read(data);
                    break;
                case -800289885:
                    passwordCipher = KeyMessage.read(data);
                    break;
                case 477884490:        // An indicator saying keys rolling.
                    keyChanged = Codec2.readBoolean(data);
                    break;
                case -913540189:
                    publicFolderKey = Key2.readKey(data);
                    break;
                case 547898096:
                    metaKeyCipher  = KeyMessage.read(data);
                    break;
                case 1472702597:
                    passwordKeyCipher = EncryptedPassword.read(data);
                    break;
                default:
                    addChunk(data, len, key, version);
                }
            skipChunkRemainder(data, mark, len, key);
        }

        // Each class level adds one to the version, matching writeBody.
        return version + 1;
    }

    @Override
    public int writeBody(final ByteBuffer data) {
        int version = super.writeBody(data);

        final int insertCount = writePlaceholder(data);

        int mark;
        byte gkeys = 0;

        {
            // keyChanged and both counters are written even at their defaults, so this level
            // always writes at least three chunks and at most eleven.
            gkeys++;
            mark = writeHeaderPlaceholder(data, 477884490);
            Codec2.writeBoolean(keyChanged, data);
            patchLength(data, mark);
        }

        if (folderKeyWrapper != null) {
            gkeys++;
            mark = writeHeaderPlaceholder(data, -765072025);
            folderKeyWrapper.toBytes(data);
            patchLength(data, mark);
        }


        // Base/parent key
        if (powerKeyCipher != null) {
            gkeys++;
            mark = writeHeaderPlaceholder(data, 50314106);
            powerKeyCipher.toBytes(data);
            patchLength(data, mark);
        }

        if (passwordCipher != null) {
            gkeys++;
            mark = writeHeaderPlaceholder(data, -800289885);
            passwordCipher.toBytes(data);
            patchLength(data, mark);
        }

            if (filesKeyCipher != null) {
                gkeys++;
                mark = writeHeaderPlaceholder(data, -478924206);
                filesKeyCipher.toBytes(data);
                patchLength(data, mark);
            }

            if (folderKeyCipher != null) {
                gkeys++;
                mark = writeHeaderPlaceholder(data, -1703917251);
                folderKeyCipher.toBytes(data);
                patchLength(data, mark);
            }

        if (metaKeyCipher != null) {
            gkeys++;
            mark = writeHeaderPlaceholder(data, 547898096);
            metaKeyCipher.toBytes(data);
            patchLength(data, mark);
        }

        if (passwordKeyCipher != null) {
            gkeys++;
            mark = writeHeaderPlaceholder(data, 1472702597);
            passwordKeyCipher.toBytes(data);
            patchLength(data, mark);
        }


        if (publicFolderKey != null) {
            gkeys++;
            mark = writeHeaderPlaceholder(data, -913540189);
            publicFolderKey.toBytes(data);
            patchLength(data, mark);
        }

        {
            gkeys++;
            mark = writeHeaderPlaceholder(data, 1640138510);
            Codec2.writeInt(folderRekeyCount, data);
            patchLength(data, mark);
        }

        {
            gkeys++;
            mark = writeHeaderPlaceholder(data, -1869423178);
            Codec2.writeInt(rekeyCount, data);
            patchLength(data, mark);
        }


        writeLevels(data, gkeys, insertCount, version);

        return version + 1;
    }
}
