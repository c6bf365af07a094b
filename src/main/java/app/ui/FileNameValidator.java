/*
 * Path helpers that compare a file's canonical and absolute paths, split a path string into Name
 * elements, check a file's real last name, and validate or repair single names against
 * illegalChars.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.text.Collator;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Utility to validate, sanitize and explore path names.
 */
public class FileNameValidator implements FileSystemAccess {

    public static final char[] illegalChars = "/".toCharArray();
    private static final Comparator comparator = SpaceSensitiveCollator.createComparator(Collator.getInstance(Locale.ENGLISH));

    /**
     * Identical paths or an IOException give false; otherwise both paths are lowercased first, so
     * paths differing only in letter case reach the comparator as equal strings.
     */
    public boolean isCached(File file) {
        try {
            String lCPath = file.getCanonicalPath();
            String lAPath = file.getAbsolutePath();
            if (lCPath.equals(lAPath))
                return false;
            int cmp = comparator.compare(lCPath.toLowerCase(Locale.ENGLISH), lAPath.toLowerCase(Locale.ENGLISH));
            return cmp != 0;
        } catch (IOException iox) {
            //fall through, not an error
            return false;
        }
    }

    public Path findEntry(String pathName) throws InvalidFileNameException {
        List pathEls = new LinkedList();
        File filePtr = new File(pathName);
        // Walks up through getParentFile, prepending each name, until the root's empty name or
        // null; "/a/b/c" yields [a, b, c], and "." or ".." elements are kept unresolved.
        while(filePtr != null && filePtr.getName().length() != 0) {
            pathEls.add(0, new Name(filePtr.getName()));
            filePtr = filePtr.getParentFile();
        }
        Name[] pathElements = (Name[]) pathEls.toArray(new Name[pathEls.size()]);
        return new Path(pathElements);
    }

    /**
     * True only when the entry exists and its canonical file has the same last name; an
     * IOException gives false.
     */
    public boolean isPinned(File entry) {
        boolean erased;
        if (entry.exists()) {
            try {
                erased = entry.getCanonicalFile().getName().equals(entry.getName());
            } catch (IOException e) {
                erased = false;
            }
        } else
            erased = false;
        return erased;
    }

    public boolean isValidName(String name) {
        for(char illegalChar : illegalChars)
            if (name.indexOf(illegalChar) >= 0)
                return false;
        return name.length() > 0;
    }

    /**
     * Each illegal character becomes '_' and an empty name becomes "_", so "a/b" returns "a_b".
     */
    public String resolveId(String name) {
        if (!isValidName(name)) {
            for(char grabber : illegalChars)
                name = name.replace(grabber, '_');
        }
        if (name.length() == 0)
            name = "_";
        return name;
    }

}
