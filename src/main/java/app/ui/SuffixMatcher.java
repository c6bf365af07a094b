/*
 * Case-insensitive suffix test: with the suffix ".JPG", "photo.jpg" matches, while "jpg" does not
 * because it is shorter.
 */
package app.ui;

public class SuffixMatcher extends StringArrayMatcher {

    public SuffixMatcher(String [] strs) {
        super(strs);
    }

    @Override
    protected boolean matches(String suffix, String value) {
        if (value.length() < suffix.length())
            return false;
        return value.substring(value.length()-suffix.length()).equalsIgnoreCase(suffix);
    }
}
