/*
 * A normalized tag with a creation time in seconds. The string constructor keeps only the
 * lower-cased letters and digits of its input and stamps the synced clock. Equality, hashing and
 * ordering use only the value, so tags that differ only in time count as duplicates. The wire form
 * is the version byte 0x03, the int timestamp and the value string.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.HashSet;

public class SearchTerm implements Comparable {

    private String value;

    private int timestamp;

    public SearchTerm(String value) {
        this.value = SearchTerm.format(value);
        // Converts milliseconds to seconds, which fit the int field only while they stay below
        // Integer.MAX_VALUE.
        long currentTimeSecs = Clock2.getSyncedTime() / 1000;
        assert (currentTimeSecs < Integer.MAX_VALUE);
        timestamp = (int) currentTimeSecs;
    }

    public static String format(String origTag) {
        // For example, ' Foo-Bar 2 ' becomes 'foobar2': each character that is not a letter or
        // digit becomes a space, and then all spaces are removed.
        char chars[] = origTag.trim().toLowerCase().toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (!isTagChar(chars[i])) {
                chars[i] = ' ';
            }
        }

        return new String(chars).replace(" ", "");
    }

    private static boolean isTagChar(char c) {
        return Character.isLetter(c) || Character.isDigit(c);
    }

    public SearchTerm(ByteBuffer buffer) {
        byte ver = buffer.get();
        assert (ver == 0x03);
        timestamp = buffer.getInt();
        value = Codec2.readString(buffer);
    }

    public String getValue() {
        return value;
    }

    public int compareValue(SearchTerm o) {
        return value.compareTo(o.getValue());
    }

    public boolean equals(Object o) {
        if (!(o instanceof SearchTerm)) {
            return false;
        }
        return (compareValue((SearchTerm) o) == 0) ? true : false;
    }

    public int hashCode() {
        return value.hashCode();
    }

    public String toString() {
        return value;
    }

    public static SearchTerm read(ByteBuffer buffer) {
        return new SearchTerm(buffer);
    }

    public void toBytes(ByteBuffer buffer) {
        buffer.put((byte) 0x03);
        buffer.putInt(timestamp);
        Codec2.writeString(value, buffer);
    }

    public static SearchTerm[] mergeTags(SearchTerm tags1[], SearchTerm tags2[]) {
        if (tags1 == null) {
            return tags2;
        }
        
        // When one input is null, the other array is returned as it is, without removing
        // duplicates.
        if (tags2 == null) {
            return tags1;
        }
        
        // HashSet.add keeps an element already present, so for equal values the tag from tags1 and
        // its timestamp win, and the output follows the set's order rather than the input order.
        HashSet mergedTags = new HashSet();
        for (SearchTerm tag : tags1) {
            mergedTags.add(tag);
        }

        for (SearchTerm tag : tags2) {
            mergedTags.add(tag);
        }

        return (SearchTerm[]) mergedTags.toArray(new SearchTerm[mergedTags.size()]);

    }

    public int compareTo(Object o) {
        return compareValue((SearchTerm) o);
    }

}
