/*
 * Natural-order string comparison: digit runs are compared as numbers, and the text between them
 * through a Collator whose rules put a space just before underscore. getDefaultComparator,
 * getComparator and createComparator wrap a collator in a CollatorComparator, which calls compare
 * and through it compareSpaced with diacritical comparison on. The changed collator is built once
 * into a static field. The locale of the first successful build therefore applies to every later
 * call, whatever locale is passed.
 */
package app.ui;

import java.text.Collator;
import java.text.ParseException;
import java.text.RuleBasedCollator;
import java.util.Comparator;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SpaceSensitiveCollator
{
    private static final Logger log = LoggerFactory.getLogger(SpaceSensitiveCollator.class);
    private static Collator sharedCollator;

    private SpaceSensitiveCollator()
    {
    }

    public static Comparator getDefaultComparator()
    {
        return createComparator(getDefaultCollator());
    }

    public static Comparator getComparator(Locale locale)
    {
        return createComparator(getCollator(locale));
    }

    public static Comparator createComparator(Collator collator)
    {
        if (collator == null)
        {
            // A null collator, as returned when building the rules failed, is rejected here.
            throw new NullPointerException("collator must not be null");
        }
        else
        {
            return new CollatorComparator(collator);
        }
    }

    public static int compare(Collator coll, String left, String right)
    {
        return compareSpaced(left, right, true, coll);
    }

    /**
     * Compares runs of digits numerically (ignoring leading zeros) and the text between them
     * with the collator, or character by character when no collator is given.
     */
    private static int compareSpaced(String left, String right, boolean compareDiacriticals, Collator collator)
    {
        int leftPtr = 0;
        int rightPtr = 0;
        int leftLength = left.length();
        int rightLength = right.length();

        outer:
        while (leftPtr != leftLength || rightPtr != rightLength)
        {
            // One string has run out while the other has more, so the shorter one sorts first.
            if (leftPtr == leftLength)
            {
                return -1;
            }

            if (rightPtr == rightLength)
            {
                return 1;
            }

            char leftChar = left.charAt(leftPtr);
            char rightChar = right.charAt(rightPtr);
            boolean leftDigit = Character.isDigit(leftChar);
            boolean rightDigit = Character.isDigit(rightChar);

            if (leftDigit && rightDigit)
            {
                // Leading zeros are skipped and counted for a tie-break: "007" against "7"
                // compares equal digits, then returns 2 - 0 = 2, so "007" sorts after "7".
                int leftZeros = 0;
                for (; leftChar == '0'; leftChar = left.charAt(leftPtr))
                {
                    leftZeros++;
                    if (++leftPtr == leftLength)
                    {
                        break;
                    }
                }

                int rightZeros = 0;
                for (; rightChar == '0'; rightChar = right.charAt(rightPtr))
                {
                    rightZeros++;
                    if (++rightPtr == rightLength)
                    {
                        break;
                    }
                }

                boolean leftEnded = leftPtr == leftLength || !Character.isDigit(leftChar);
                boolean rightEnded = rightPtr == rightLength || !Character.isDigit(rightChar);
                // Both numbers are all zeros, for example "0" and "000", so they count as equal
                // whatever the zero counts are.
                if (leftEnded && rightEnded)
                {
                    continue;
                }

                // Only this side was all zeros, so its number is the smaller one.
                if (leftEnded)
                {
                    return -1;
                }

                if (rightEnded)
                {
                    return 1;
                }

                // Digits are compared pairwise, and colDiff keeps the first difference, but a
                // longer run still wins. For "12" against "9", colDiff becomes -8; the left run
                // then continues after the right one has ended, so 1 is returned.
                int colDiff = 0;
                boolean rightStillDigit;
                do
                {
                    if (colDiff == 0)
                    {
                        colDiff = leftChar - rightChar;
                    }

                    leftPtr++;
                    rightPtr++;
                    if (leftPtr == leftLength && rightPtr == rightLength)
                    {
                        // Both strings end inside runs of equal length: the first differing digit
                        // decides, else the side with fewer leading zeros sorts first.
                        return colDiff != 0 ? colDiff : leftZeros - rightZeros;
                    }

                    // The left string has ended. With no digit difference, it is the shorter
                    // string; otherwise a continuing right run makes the right number larger.
                    if (leftPtr == leftLength)
                    {
                        if (colDiff == 0)
                        {
                            return -1;
                        }
                        return Character.isDigit(right.charAt(rightPtr)) ? -1 : colDiff;
                    }

                    if (rightPtr == rightLength)
                    {
                        if (colDiff == 0)
                        {
                            return 1;
                        }
                        return Character.isDigit(left.charAt(leftPtr)) ? 1 : colDiff;
                    }

                    leftChar = left.charAt(leftPtr);
                    rightChar = right.charAt(rightPtr);
                    boolean leftStillDigit = Character.isDigit(leftChar);
                    rightStillDigit = Character.isDigit(rightChar);
                    // Both runs ended together. A digit difference decides; otherwise comparison
                    // continues with the text and the zero counts are not used, so "07a" and "7a"
                    // compare equal.
                    if (!leftStillDigit && !rightStillDigit)
                    {
                        if (colDiff != 0)
                        {
                            return colDiff;
                        }
                        continue outer;
                    }

                    // The left run ended first, so its number is shorter and smaller; the loop
                    // exits when the right run ends first, and 1 is returned.
                    if (!leftStillDigit)
                    {
                        return -1;
                    }
                } while (rightStillDigit);

                return 1;
            }

            // Each side takes its text up to its next digit, at least one character, and the two
            // segments go to the collator. When only one side stood on a digit, that digit begins
            // its segment and is compared as text.
            if (collator != null)
            {
                int leftStart = leftPtr;
                int rightStart = rightPtr;
                while (++leftPtr < leftLength && !Character.isDigit(left.charAt(leftPtr)))
                {
                }

                while (++rightPtr < rightLength && !Character.isDigit(right.charAt(rightPtr)))
                {
                }

                int colDiff = collator.compare(left.substring(leftStart, leftPtr), right.substring(rightStart, rightPtr));
                if (colDiff != 0)
                {
                    return colDiff;
                }

                continue;
            }

            // Without a collator, characters are compared one by one. compare always sets
            // compareDiacriticals, so the first differing char code decides; the case-folded
            // comparison applies only when that flag is off.
            do
            {
                if (leftChar != rightChar)
                {
                    if (compareDiacriticals)
                    {
                        return leftChar - rightChar;
                    }

                    char upperLeft = Character.toUpperCase(leftChar);
                    char upperRight = Character.toUpperCase(rightChar);
                    if (upperLeft != upperRight)
                    {
                        char lowerLeft = Character.toLowerCase(upperLeft);
                        char lowerRight = Character.toLowerCase(upperRight);
                        if (lowerLeft != lowerRight)
                        {
                            return lowerLeft - lowerRight;
                        }
                    }
                }

                leftPtr++;
                rightPtr++;
                if (leftPtr == leftLength && rightPtr == rightLength)
                {
                    return 0;
                }

                if (leftPtr == leftLength)
                {
                    return -1;
                }

                if (rightPtr == rightLength)
                {
                    return 1;
                }

                // Fetches the next pair; the loop stops when either side reaches a digit, handing
                // control back to the outer loop.
                leftChar = left.charAt(leftPtr);
                rightChar = right.charAt(rightPtr);
                leftDigit = Character.isDigit(leftChar);
                rightDigit = Character.isDigit(rightChar);
            } while (!leftDigit && !rightDigit);
        }

        return 0;
    }

    private static Collator getDefaultCollator()
    {
        return getCollator((Locale)null);
    }

    private static Collator getCollator(Locale locale)
    {
        // Built only while null; a ParseException is logged and leaves the field null, so the next
        // call tries again.
        if (sharedCollator == null)
        {
            RuleBasedCollator draft;
            if (locale != null)
            {
                draft = (RuleBasedCollator)Collator.getInstance(locale);
            }
            else
            {
                draft = (RuleBasedCollator)Collator.getInstance();
            }

            String rules = draft.getRules();

            try
            {
                // Wherever the rules contain <'_', a space is inserted with a primary difference
                // just before the underscore.
                sharedCollator = new RuleBasedCollator(rules.replaceAll("<\'_\'", "<\' \'<\'_\'"));
            }
            catch (ParseException e)
            {
                log.error("error creating rules for SpaceSensitiveCollator", e);
            }
        }

        return sharedCollator;
    }
}
