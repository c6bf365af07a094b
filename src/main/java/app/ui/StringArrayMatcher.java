package app.ui;

/**
 * Matches a string when any stored pattern matches it under the subclass's two-argument rule; an
 * empty array matches nothing.
 */
public abstract class StringArrayMatcher implements StringMatcher {

    private String [] strings;

    public StringArrayMatcher(String [] strs) {
        strings = strs;
    }

    public boolean matches(String file) {
        for (String s : strings) {
            if (matches(s, file))
                return true;
        }
        return false;
    }

    protected abstract boolean matches(String suffix, String file);

}
