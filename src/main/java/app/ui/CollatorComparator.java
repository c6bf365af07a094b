/*
 * Adapts a Collator to a String Comparator through SpaceSensitiveCollator.compare, so digit runs
 * order numerically and the text between them orders by the collator.
 */
package app.ui;

import java.text.Collator;
import java.util.Comparator;

class CollatorComparator implements Comparator<String>
{
    private final Collator collator;

    CollatorComparator(Collator collator)
    {
        this.collator = collator;
    }

    public int compare(String s1, String s2)
    {
        return SpaceSensitiveCollator.compare(this.collator, s1, s2);
    }
}
