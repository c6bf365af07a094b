/*
 * Removes tag-like <...> runs from text and detects text that contains them; null gives null and
 * false.
 */
package app.ui;

public class HtmlUtils {

    public static String stripTags(String comment) {
        // For example, "a<b>c" becomes "ac", and "x < y > z" also counts as a tag.
        return comment == null ? null : comment.replaceAll("\\<.*?>", "");
    }
    
    public static boolean containsHtml(String comment) {
        String s = stripTags(comment);
        if (comment != null && !comment.equals(s)) return true;
        return false;
    }
}
