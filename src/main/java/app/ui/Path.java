/*
 * Holds an array of Name elements that forms a path from the root, and an empty array is the root
 * itself. Paths are built by splitting strings at "/" or "\", by appending a name or another path,
 * or by copying an inclusive index range of another path's array. Equality compares names one by
 * one through Name.equals, and the hash uses only the last name. readBody and writeBody store the
 * names in one typed chunk after the base record's fields.
 */
package app.ui;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public final class Path extends TypedRecord2 {
    private static final Name[] EMPTY = new Name[0];

    private Name[] names = EMPTY;

    /**
     * Splits each argument at either separator and drops empty pieces, so ("/a//b/", "c") gives
     * the three names a, b and c. Each piece goes through Name.of, which throws for invalid text
     * such as a piece over 1024 characters.
     */
    public Path(final String... names) throws InvalidFileNameException {
        final List<Name> tempNames = new ArrayList<>(names.length * 2);
        for (final String path : names) {
            final StringTokenizer nameTokenizer = new StringTokenizer(path, "/\\");
            while (nameTokenizer.hasMoreTokens()) {
                tempNames.add(Name.of(nameTokenizer.nextToken()));
            }
        }
        this.names = tempNames.toArray(new Name[tempNames.size()]);
    }

    public Path(final Name[] names) {
        this(names, 0, names.length - 1);
    }

    /**
     * Copies the inclusive range from..to into a new array. A to equal to from - 1 gives the root,
     * and a smaller to makes the array size negative.
     */
    private Path(final Name[] trueNames, final int from, final int to) {
        this.names = new Name[to - from + 1];
        System.arraycopy(trueNames, from, this.names, 0, this.names.length);
    }

    public Path(final Path parentPath, final Name name) {
        final Name[] parentNames = parentPath.names;
        names = new Name[parentNames.length + 1];
        System.arraycopy(parentNames, 0, names, 0, parentNames.length);
        names[names.length - 1] = name;
    }

    public Path(final Path part1, final Path part2) {
        names = new Name[part1.length() + part2.length()];
        System.arraycopy(part1.names, 0, names, 0, part1.length());
        System.arraycopy(part2.names, 0, names, part1.length(), part2.length());
    }

    public Path(final Name name) {
        assert name != null;
        names = new Name[] {name};
    }

    public Name getFirstName() {
        return get(0);
    }

    public int length() {
        return names.length;
    }

    public Path getTail() {
        return subpathFrom(1);
    }

    public Path subpathFrom(final int from) {
        return new Path(names, from, length() - 1);
    }

    /**
     * Keeps the first length() - nelems names, so dropping 1 from /a/b/c gives /a/b. Dropping more
     * names than the path holds makes the array size negative.
     */
    public Path dropLast(final int nelems) {
        return new Path(names, 0, (length() - 1) - nelems);
    }

    public Path replaceFirst(final Name newName) {
        assert newName != null;

        final Name[] clone = names.clone();
        clone[0] = newName;

        return new Path(clone, 0, clone.length - 1);
    }

    public String[] getNameStrings() {
        final String[] values = new String[names.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = names[i].getName();
        }

        return values;
    }

    /**
     * Returns true if this Path is a prefix of the specified path.
     *
     * @param prefix The path to check.
     * @return true if the specified path starts with this path or this path is empty.
     */
    public boolean startsWith(final Path prefix) {
        // Despite the parameter name, this checks whether this path is a prefix of the argument.
        // The argument must be at least as long and must share all of this path's names, so the
        // root is a prefix of every path.
        if (prefix.length() < length()) {
            return false;
        }
        final int commonPrefixLength = commonPrefixLength(prefix);
        if (commonPrefixLength == length()) {
            return true;
        }
        return false;
    }

    /**
     * Keeps everything after the leading names shared with oldPrefix, without checking that
     * oldPrefix matches in full. With this /a/b/c, old /a/b and new /x, two names match and the
     * result is /x/c; with old /a/z only one matches and the result is /x/b/c.
     */
    public Path replacePrefix(final Path oldPrefix, final Path newPrefix) {
        final int commonPrefixLength = commonPrefixLength(oldPrefix);
        final Path tail = subpathFrom(commonPrefixLength);
        return new Path(newPrefix, tail);
    }

    /**
     * @param path The path to compare with this path.
     * @return The number of common name elements in the two paths (starting from the beginning).
     */
    private int commonPrefixLength(final Path path) {
        final int commonPrefixLength = Math.min(length(), path.length());
        for (int i = 0; i < commonPrefixLength; i++) {
            if (!get(i).equals(path.get(i))) {
                return i;
            }
        }

        return commonPrefixLength;
    }

    public Path getParent() {
        // The root has no parent and gives null, while a one-name path gives the root through the
        // empty range 0..-1.
        return names.length == 0 ? null : new Path(names, 0, names.length - 2);
    }

    public Name getLeafName() {
        return isRoot() ? RootName.root : names[names.length - 1];
    }

    /**
     * The leaf name fitted for display, for titles that name the item.
     */
    public String getShortName() {
        return getLeafName().getPrettyName();
    }

    public Name get(final int elem) {
        return names[elem];
    }

    public boolean isRoot() {
        return names.length == 0;
    }

    @Override
    public boolean equals(final Object other) {
        if (other == this) {
            return true;
        }
        if (other == null || other.getClass() != getClass()) {
            return false;
        }

        final Path otherPath = (Path) other;
        if (length() != otherPath.length()) {
            return false;
        }

        // Compares with Name.equals, so elements match by collation rather than by exact string.
        for (int i = names.length - 1; i >= 0; i--) {
            if (!names[i].equals(otherPath.names[i])) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        if (length() == 0) {
            return 0;
        }
        // Hashing only the last name stays consistent with equals, which requires that name to
        // match too.
        return names[length() - 1].hashCode();
    }

    @Override
    public String toString() {
        final StringBuffer result = new StringBuffer();
        for (final Name name : names) {
            result.append("/").append(name.getName());
        }

        return result.toString();
    }

    public String toSystemPath() {
        final StringBuffer result = new StringBuffer();
        for (final Name name : names) {
            result.append(File.separator).append(name.getName());
        }

        return result.toString();
    }

    @Override
    public short getType() {
        return 2702;
    }

    public Path() {

    }

    @Override
    public int readBody(final ByteBuffer bb) {
        int bytesRead = super.readBody(bb); //first read base

        // The count is one signed byte, mirroring the byte of fields written by writeBody.
        int chunks = bb.get(); //number of chunks

        // Each chunk holds a length, a type id and then its body. Known ids are decoded here and
        // unknown ones go to addChunk, and skipChunkRemainder then moves past whatever the chunk
        // left unread.
        for (int i = 0; i < chunks; i++) {
            int chunkLength = Codec2.readChunkLength(bb);
            int typeID = bb.getInt();

            int chunkStart = bb.position();
            switch (typeID) {
                // Must match the header id writeBody writes for the names field.
                case 1055868832:
                    final int len = Codec2.readCount(bb);
                    this.names = new Name[len];

                    for (int j = 0; j < len; j++) {
                        // Uses the shared Name cache, so equal stored names decode to one instance
                        // while they stay cached.
                        this.names[j] = Name.readCached(bb);
                    }
                    break;

                default:
                    addChunk(bb, chunkLength, typeID, bytesRead);
                    break;
            }
            skipChunkRemainder(bb, chunkStart, chunkLength, typeID);
        }

        // Adds only the count byte to the base total, the same amount writeBody adds to its return
        // value.
        bytesRead += 1;
        return bytesRead;
    }

    @Override
    public int writeBody(ByteBuffer bb) {
        final int bytesWritten = super.writeBody(bb);//write base first

        byte fields = 0;
        // The field count is known only after the fields are written, so a placeholder is reserved
        // here and filled by writeLevels. Each field's length is likewise patched after its body
        // is written.
        final int levelsStart = writePlaceholder(bb);

        // names starts as EMPTY and no constructor sets it to null, so this field is written on
        // each call.
        if (this.names != null) {
            fields++;
            int fieldStart = writeHeaderPlaceholder(bb, 1055868832);
            Codec2.writeCount(this.names.length, bb);

            for (final Name name : this.names) {
                name.toBytes(bb);
            }
            patchLength(bb, fieldStart);
        }

        writeLevels(bb, fields, levelsStart, bytesWritten);
        return bytesWritten + 1;
    }

}
