/*
 * Pairs an outer element key with an inner one, and a directory-type inner key always stands as
 * its own outer key. Pairs are built by the constructors, read from or written to a ByteBuffer as
 * outer key then inner key, or parsed from text split at "]-[". Equality needs both keys to match,
 * while the hash, type and id come from the inner key alone. EMPTY and UNKNOWN each pair a
 * sentinel key with itself.
 */
package app.ui;

import java.io.Serializable;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeyPair implements Serializable, Tagged {
    private static final Logger log = LoggerFactory.getLogger(KeyPair.class);
    public static final KeyPair EMPTY = new KeyPair(ElementKey.ROOT_SEVEN_ZERO, ElementKey.ROOT_SEVEN_ZERO);
    public static final KeyPair UNKNOWN = new KeyPair(ElementKey.ROOT_NINE, ElementKey.ROOT_NINE);
    private final ElementKey innerKey;
    private final ElementKey outerKey;

    public KeyPair(ElementKey outerKey, ElementKey innerKey) {
        assert innerKey != null: outerKey;
        // A directory inner key overrides whatever outer key was passed, so a null outer key is
        // accepted only in this case.
        if (innerKey.matchesAnyType(TypeCodes.directoryTypes)) {
            outerKey = innerKey;
        } else {
            assert outerKey != null: innerKey;
        }

        assert checkValid(outerKey): outerKey + ", " + innerKey;

        assert innerKey != null;
        this.innerKey = innerKey;
        this.outerKey = outerKey;
    }

    /**
     * Accepts an outer key that is a directory type, either sentinel key used by EMPTY and
     * UNKNOWN, or one specific key that is logged as a warning each time it is seen. It is called
     * only from the constructor's assert, so it runs only when assertions are on.
     */
    protected boolean checkValid(ElementKey outerKey) {
        if (outerKey.matchesAnyType(TypeCodes.directoryTypes)) {
            return true;
        }

        if (outerKey.equals(ElementKey.ROOT_SEVEN_ZERO)) {
            return true;
        }

        if (outerKey.equals(ElementKey.ROOT_NINE)) {
            return true;
        }

        if (outerKey.equals(ElementKey.ofCodes("66,2850,7"))) {
            log.warn("Encountered the damaged entry again: {}", outerKey);
            return true;
        }

        return false;
    }

    public KeyPair(ElementKey innerKey) {
        assert innerKey.matchesAnyType(TypeCodes.directoryTypes);

        this.innerKey = innerKey;
        this.outerKey = innerKey;
    }

    public ElementKey getInnerKey() {
        return innerKey;
    }

    public ElementKey getOuterKey() {
        return outerKey;
    }

    /**
     * Reads the outer key before the inner one, the same order toBytes writes. The constructor may
     * still replace the outer key when the inner one is a directory.
     */
    public static KeyPair read(final ByteBuffer bb) {
        ElementKey outer = ElementKey.read(bb);
        ElementKey inner = ElementKey.read(bb);
        return new KeyPair(outer, inner);

    }

    public void toBytes(final ByteBuffer os) {
        outerKey.toBytes(os);
        innerKey.toBytes(os);
    }

    @Override
    public int hashCode() {
        // Hashing only the inner key stays consistent with equals, because equal pairs always
        // share their inner key.
        return innerKey.hashCode();
    }

    @Override
    public boolean equals(final Object o) {
        // A non-KeyPair argument returns false.
        if (!(o instanceof KeyPair)) {
            return false;
        }
        final KeyPair otherPair = (KeyPair) o;

        if (otherPair == null || !innerKey.equals(otherPair.innerKey) || !outerKey.equals(otherPair.outerKey)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return toKeyString();
    }

    public byte getType() {
        return innerKey.getType();
    }

    public long getId() {
        return innerKey.toLong();
    }

    /**
     * Returns null when the separator is missing or either half fails to parse. With "[x]-[y]" the
     * separator starts at index 2, so the outer text runs through the closing bracket as "[x]" and
     * the inner text starts at index 4 as "[y]".
     */
    public static KeyPair parse(final String pair) {
        final int sep = pair.indexOf("]-[");
        if (sep < 0) {
            return null;
        }
        ElementKey outerKey = ElementKey.parse(pair.substring(0, sep + 1));
        ElementKey innerKey = ElementKey.parse(pair.substring(sep + 2));
        if (outerKey == null || innerKey == null) {
            return null;
        }

        return new KeyPair(outerKey, innerKey);
    }

    public String toKeyString() {
        return outerKey.describe() + "-" + innerKey.describe();
    }
}
