/*
 * Returns the value after "-page" in the arguments, or null when the flag is absent or is the last
 * element.
 */
package app.ui;

public class CommandLineArgs {

    public static String getPageArgument(String[] s) {
        int page = ArrayUtils.indexOf(s, "-page");
        if (page >= 0 && s.length > page + 1) {
            return s[page + 1];
        } else {
            return null;
        }
    }
}
