/*
 * Wraps a validated file or directory name and supplies checks, cleanup and copy naming around it.
 * Instances come from of, which validates and returns a shared cached instance per string, or from
 * readCached, which decodes a type byte and a string from a ByteBuffer and caches the same way;
 * toBytes writes that layout back. Equality, hashing and ordering all use an English collation key
 * computed on first use, so two names match when the collator ranks them equal. Static helpers
 * classify names as temporary, system or part files and build valid names from arbitrary text.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.text.CollationKey;
import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * A name for a file or directory.
 */
public class Name implements Comparable {
    private static final Collator collator = Collator.getInstance(Locale.ENGLISH);
    public static final char[] pathSeparators = "/\\".toCharArray();
    /**
     * These characters are rejected by isSafeName and replaced by sanitize, whereas isValidName
     * rejects only the path separators above.
     */
    public static final char[] illegalChars = "|?*<\":>\r\n\t".toCharArray();
    private static final Pattern partSuffixPattern = Pattern.compile("\\.part_\\d\\d?$");
    /**
     * Shared by of and readCached and guarded by its own monitor; RootName keeps a separate cache.
     */
    private static final LruCache2 cache = new LruCache2(100);
    private final String name;
    private CollationKey collationKey;

    /**
     * Leaves the name empty without validation, which the public constructor would reject;
     * RootName uses it for its root.
     */
    protected Name() {
        name = "";
    }

    public Name(final String name) throws InvalidFileNameException {
        if (!isValidName(name)) {
            throw new InvalidFileNameException(name);
        }

        this.name = name;
    }

    /**
     * Expects the type byte 1 that toBytes writes before the string.
     */
    protected Name(final ByteBuffer buffer) {
        final byte type = buffer.get();
        assert type == 1;
        name = Codec2.readString(buffer);
    }

    public static Name readCached(final ByteBuffer bb) {
        Name wrapper = new Name(bb);

        synchronized (cache) {
            final Name item = (Name) cache.get(wrapper.name);
            if (item == null) {
                cache.put(wrapper.name, wrapper);
                return wrapper;
            } else {
                return item;
            }
        }
    }

    /**
     * Matches on the lower-cased name, so "Report.TMP" counts. Besides the fixed prefixes and
     * suffixes, a name wrapped in parentheses such as "(draft)", one containing "~.", or one
     * ending in ".part_" plus one or two digits, such as "movie.part_3", is temporary.
     */
    public static boolean isTempFile(final String fileName) {
        final String lcName = fileName.toLowerCase();

        if (lcName.endsWith(".tmp") ||
                lcName.startsWith("._") ||
                lcName.startsWith("~") ||
                lcName.startsWith(".~") ||
                lcName.endsWith("~") ||
                lcName.endsWith(".swp") ||
                isFuseHidden(lcName)) {
            return true;
        }

        if ((lcName.startsWith("(") && lcName.endsWith(")"))
                || lcName.contains("~.")) {
            return true;
        }

        if (lcName.contains("(autosaved)")
                || lcName.startsWith(".temp")
                || lcName.endsWith(".temp")
                || Name.isPartFile(lcName)) {
            return true;
        }

        return false;
    }

    /**
     * The suffix must sit at the very end: "x.part_12" matches, but "x.part_123" and
     * "x.part_1.bak" do not.
     */
    public static boolean isPartFile(String fileName) {
        return partSuffixPattern.matcher(fileName).find();
    }

    /**
     * Each comparison ignores case except the "$" prefix test, and "Icon\r" includes a trailing
     * carriage return.
     */
    public static boolean isSystemFile(final String name) {
        return name.equalsIgnoreCase("thumbs.db")
                || name.equalsIgnoreCase(".DS_Store")
                || name.equalsIgnoreCase("Icon\r")
                || name.equalsIgnoreCase("desktop.ini")
                || name.equalsIgnoreCase(".directory")
                || name.startsWith("$");
    }

    public static boolean isFuseHidden(String fileName) {
        return fileName.startsWith(".fuse_hidden");
    }

    /**
     * Validation runs before the cache lookup, so an invalid string never enters the cache. The
     * lookup and the insert both happen under the cache lock, so each string maps to one instance
     * for as long as it stays cached.
     */
    public static Name of(final String name) throws InvalidFileNameException {
        if (!isValidName(name)) {
            throw new InvalidFileNameException(name);
        }

        synchronized (cache) {
            Name wrapper = (Name) cache.get(name);
            if (wrapper != null) {
                return wrapper;
            }

            wrapper = new Name(name);
            cache.put(name, wrapper);
            return wrapper;
        }
    }

    /**
     * Create a name from a sanitized version of the name (it changes illegal characters to spaces).
     *
     * @param suggestedName Proposed name for this item.
     * @return A name with any invalid characters replaced by spaces (or "Empty").
     */
    public static Name fromSanitized(final String suggestedName) {
        try {
            return of(sanitize(suggestedName));
        } catch (InvalidFileNameException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Replace path separator characters with spaces.
     */
    public static Name fromSeparatorsReplaced(final String suggestedName) {
        try {
            return of(replaceSeparators(suggestedName));
        } catch (InvalidFileNameException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Lists each illegal character present once, in the order of illegalChars and then
     * pathSeparators rather than their order in the name, and spells out carriage return, newline
     * and tab. For "a:b\n" this gives ": newline ", and a name with none of these characters gives
     * "".
     */
    public static String describeIllegalChars(String name) {
        List<String> err = new ArrayList<>();
        for (char c : Name.illegalChars) {
            if (name.indexOf(c) >= 0) {
                err.add(String.valueOf(c));
            }
        }

        for (char c : Name.pathSeparators) {
            if (name.indexOf(c) >= 0) {
                err.add(String.valueOf(c));
            }
        }

        for (int i = 0; i < err.size(); i++) {
            if (err.get(i).equals("\n")) {
                err.set(i, " newline ");
            } else if (err.get(i).equals("\t")) {
                err.set(i, " tab ");
            } else if (err.get(i).equals("\r")) {
                err.set(i, " carriage return ");
            }
        }

        String toastText = "";
        for (String c : err) {
            toastText += c;
        }

        return toastText;
    }

    /**
     * Return true if the input name is valid (not null, not empty, at most 1024 characters
     * and without path separators).
     *
     * @param name The name to check.
     * @return true if name is valid and may be used.
     */
    public static boolean isValidName(String name) {
        if (name == null) {
            return false;
        }

        if (name.length() == 0) {
            return false;
        }

        if (name.length() > 1024) {
            return false;
        }

        for (final char separator : pathSeparators) {
            if (name.indexOf(separator) != -1) {
                return false;
            }
        }

        return true;
    }

    /**
     * Stricter than isValidName: it also rejects the illegal characters, a leading or trailing
     * space and a trailing dot.
     */
    public static boolean isSafeName(final String name) {
        if (!isValidName(name)) {
            return false;
        }

        for (final char illegalChar : illegalChars) {
            if (name.indexOf(illegalChar) >= 0) {
                return false;
            }
        }

        if (name.startsWith(" ") || name.endsWith(" ") || name.endsWith(".")) {
            return false;
        }

        return true;
    }

    /**
     * Cuts the input to 1024 characters first so the result can still pass isValidName; null or
     * empty input becomes "Empty".
     */
    private static String replaceSeparators(final String suggestedName) {
        final String empty = "Empty";
        if ((suggestedName == null) || (suggestedName.length() == 0)) {
            return empty;
        }

        final String name;
        if (suggestedName.length() > 1024) {
            name = suggestedName.substring(0, 1024);
        } else {
            name = suggestedName;
        }

        String result = name;

        for (final char separatorChar : pathSeparators) {
            result = result.replace(separatorChar, ' ');
        }

        if (!isValidName(result)) {
            result = empty;
        }

        return result;
    }

    /**
     * Replaces illegal characters and separators with spaces, trims, then strips trailing dots one
     * at a time with a trim after each. " a:b. . " becomes "a b. .", then "a b.", then "a b",
     * while "..." ends up empty and falls back to "Empty".
     */
    private static String sanitize(final String name) {
        final String empty = "Empty";
        if ((name == null) || (name.length() == 0)) {
            return empty;
        }

        final String suggestedName;
        if (name.length() > 1024) {
            suggestedName = name.substring(0, 1024);
        } else {
            suggestedName = name;
        }

        String result = suggestedName;

        for (final char invalidChar : illegalChars) {
            result = result.replace(invalidChar, ' ');
        }

        for (final char separatorChar : pathSeparators) {
            result = result.replace(separatorChar, ' ');
        }

        // remove leading & trailing spaces
        result = result.trim();

        // No dots at the end of file name
        while (result.endsWith(".")) {
            result = result.substring(0, result.length() - 1).trim();
        }

        if (!isValidName(result)) {
            result = empty;
        }

        return result;
    }

    public Name toSanitized() {
        try {
            return of(sanitize(name));
        } catch (InvalidFileNameException e) {
            throw new RuntimeException(e);
        }
    }

    public boolean isSafe() {
        return isSafeName(name);
    }

    public int getSerializedSize() {
        return 1 + Codec2.getStringSize(name);
    }

    public void toBytes(final ByteBuffer os) {
        os.put((byte) 1);
        Codec2.writeString(name, os);
    }

    public String getBaseName() {
        // A dot at index 0 does not count as an extension, so ".bashrc" stays whole, while
        // "archive.tar.gz" gives the base "archive.tar".
        final int dotPos = name.lastIndexOf('.');
        return (dotPos < 1) ? name : name.substring(0, dotPos);
    }

    public String getPrettyBaseName() {
        final int dotPos = name.lastIndexOf('.');
        String base = (dotPos < 1) ? name : name.substring(0, dotPos);
        return Formatter.truncate(base, 32);
    }

    public String getExtensionWithDot() {
        final int dotPos = name.lastIndexOf('.');
        return (dotPos < 1) ? "" : name.substring(dotPos);
    }

    public String getExtension() {
        final int dotPos = name.lastIndexOf('.');
        return (dotPos < 1) ? "" : name.substring(dotPos + 1);
    }

    public Name nextCopy() {
        try {
            return of(nextCopyName());
        } catch (InvalidFileNameException e) {
            throw new StoreException2(e);
        }
    }

    /**
     * Adds or bumps a "(n)" counter before the extension. "report(2).txt" becomes "report(3).txt"
     * and "notes" becomes "notes(1)", while "a(b).txt" fails the number parse and becomes
     * "a(b)(1).txt".
     */
    protected String nextCopyName() {
        String ext = getExtensionWithDot();
        String baseName = name.substring(0, name.length() - ext.length());

        String copyPostfix = "(1)";
        if (baseName.endsWith(")")) {
            int idx = baseName.lastIndexOf("(");
            if (idx != -1) {
                try {
                    int num = Integer.parseInt(baseName.substring(idx + 1, baseName.length() - 1));
                    copyPostfix = "(" + (num + 1) + ")";
                    baseName = baseName.substring(0, idx);
                } catch (NumberFormatException nfe) {
                    // so, it's not a sequential copy number
                }
            }
        }

        String resultName = baseName + copyPostfix + ext;
        // Over 1024 characters, the base loses as many trailing characters as the counter adds,
        // and the extension is kept.
        if (resultName.length() <= 1024) {
            return resultName;
        } else {
            return baseName.substring(0, baseName.length() - copyPostfix.length()) + copyPostfix + ext;
        }

    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * A null argument gives -1, so a name ranks before null.
     */
    public int compareName(final Name other) {
        if (other == null) {
            return -1;
        }

        final CollationKey thisKey = getCollationKey();
        final CollationKey otherKey = other.getCollationKey();
        return thisKey.compareTo(otherKey);
    }

    @Override
    public int hashCode() {
        return getCollationKey().hashCode();
    }

    /**
     * Lower-cases with the root locale, unlike hashCode, which follows the collation key.
     */
    public int hashIgnoreCase() {
        return getName().toLowerCase(LocaleConstants.ROOT).hashCode();
    }

    /**
     * A non-null argument that is not a Name raises a RuntimeException instead of returning false.
     */
    @Override
    public boolean equals(final Object other) {
        if (other instanceof Name) {
            return getCollationKey().equals((((Name) other).getCollationKey()));
        } else if (other == null) {
            return false;
        } else {
            throw new RuntimeException("Cannot compare to " + other + " of class " + other.getClass().getName());
        }
    }

    /**
     * Computed on first use and reused afterwards. hashCode, equals and compareName all go through
     * this key, so they agree with each other.
     */
    protected CollationKey getCollationKey() {
        if (collationKey == null) {
            collationKey = collator.getCollationKey(getName());
        }

        return collationKey;
    }

    public String getName() {
        return name;
    }

    public boolean hasExtension() {
        return name.lastIndexOf('.') > 0;
    }

    /**
     * Provide a version of the file name that fits better on the display,
     * truncated to a width of 32.
     *
     * @return The formatted name for the file.
     */
    public String getPrettyName() {
        return Formatter.truncate(name, 32);
    }

    public String getPrettyNameWidth(final int width) {
        return Formatter.truncate(name, width);
    }

    public boolean isPlain() {
        return !isTemp() && !isSystem();
    }

    public boolean isTemp() {
        return isTempFile(name);
    }

    public boolean isFuseHiddenName() {
        return isFuseHidden(name);
    }

    public boolean isSystem() {
        return isSystemFile(name);
    }

    public boolean isPartFile() {
        return isPartFile(name);
    }

    public CollationKey getSortKey() {
        return getCollationKey();
    }

    @Override
    public int compareTo(Object o) {
        return compareName((Name) o);
    }
}
