package app.ui;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public final class AcceleratorParser
{

    /**
     * Built on the first keyCode call and kept for later calls.
     */
    private static Map keyCodes = null;

    /**
     * Convert a string representation of a combination of modifiers and a key
     * to an accelerator integer value.
     *
     * @param keyStroke Should be in the format Ctrl+A, Ctrl+F1. or A
     * @return the logical OR of the modifier masks and the key code; returns 0 if it cannot be parsed
     */
    public static final int parseKeyStroke(String keyStroke)
    {
        int modifiers = 0;
        int key = -1;

        // StringTokenizer skips empty tokens, so "Ctrl++A" parses like "Ctrl+A" and an empty
        // string returns 0.
        StringTokenizer st = new StringTokenizer(keyStroke, "+");

        // Every token except the last must be a modifier; the last is the key. For example,
        // "Ctrl+Shift+A" gives 262144 | 131072 | 65 = 393281.
        for (boolean hasMoreTokens = st.hasMoreTokens(); hasMoreTokens; )
        {
            String element = st.nextToken();
            hasMoreTokens = st.hasMoreTokens();

            if (hasMoreTokens)
            {
                int mask = modifierMask(element);

                if (mask == 0)
                {
                    // One unknown modifier rejects the whole stroke.
                    return 0;
                }

                modifiers |= mask;
            }
            else
            {
                key = keyCode(element);
            }
        }

        // An unparsable key is left out rather than rejected, so "Ctrl+??" returns just the Ctrl
        // mask.
        if (key != -1)
        {
            modifiers |= key;
        }

        return modifiers;
    }

    /**
     * Convert a string representation of a single-character or named key to an integer value.
     *
     * @param value The string to be converted to an int
     * @return The int value of the key; -1 if key cannot be parsed
     */
    public static final int keyCode(String value)
    {
        if (keyCodes == null)
        {
            initKeyCodes();
        }

        // Lookup ignores case, and single characters are uppercased too, so "a" gives 65.
        String uppercaseValue = value.toUpperCase();

        Integer keyCode = (Integer)keyCodes.get(uppercaseValue);

        if (keyCode != null)
        {
            return keyCode.intValue();
        }

        // a single character is its own key code
        if (uppercaseValue.length() == 1)
        {
            return (int)uppercaseValue.charAt(0);
        }

        return -1;
    }

    /**
     * Convert a modifier name to its mask value.
     *
     * @param element A modifier string as a constant - typically CTRL, SHIFT, etc.
     * @return An integer value; 0 if not parsable to a modifier key value
     */
    public static final int modifierMask(String element)
    {
        String uppercaseElement = element.toUpperCase();

        if (uppercaseElement.equals("CTRL"))
        {
            // The masks are distinct single bits (2^18, 2^17, 2^16, 2^22). Single characters are
            // below 65536, so ORing never mixes the two.
            return 262144;
        }

        if (uppercaseElement.equals("SHIFT"))
        {
            return 131072;
        }

        if (uppercaseElement.equals("ALT"))
        {
            return 65536;
        }

        if (uppercaseElement.equals("COMMAND"))
        {
            return 4194304;
        }

        return 0;
    }

    private static final void initKeyCodes()
    {
        // Some names share a code, such as RETURN and ENTER, or ESCAPE and ESC.
        keyCodes = new HashMap(40);
        keyCodes.put("BACKSPACE", Integer.valueOf(8));
        keyCodes.put("TAB", Integer.valueOf(9));
        keyCodes.put("RETURN", Integer.valueOf(13));
        keyCodes.put("ENTER", Integer.valueOf(13));
        keyCodes.put("ESCAPE", Integer.valueOf(27));
        keyCodes.put("ESC", Integer.valueOf(27));
        keyCodes.put("DELETE", Integer.valueOf(127));
        keyCodes.put("SPACE", Integer.valueOf(32));

        // Named navigation and function keys are 16777216 plus a small number, above every
        // modifier bit; F1 is 16777216 + 10.
        keyCodes.put("ARROW_UP", Integer.valueOf(16777217));
        keyCodes.put("ARROW_DOWN", Integer.valueOf(16777218));
        keyCodes.put("ARROW_LEFT", Integer.valueOf(16777219));
        keyCodes.put("ARROW_RIGHT", Integer.valueOf(16777220));
        keyCodes.put("PAGE_UP", Integer.valueOf(16777221));
        keyCodes.put("PAGE_DOWN", Integer.valueOf(16777222));
        keyCodes.put("HOME", Integer.valueOf(16777223));
        keyCodes.put("END", Integer.valueOf(16777224));
        keyCodes.put("INSERT", Integer.valueOf(16777225));

        keyCodes.put("F1", Integer.valueOf(16777226));
        keyCodes.put("F2", Integer.valueOf(16777227));
        keyCodes.put("F3", Integer.valueOf(16777228));
        keyCodes.put("F4", Integer.valueOf(16777229));
        keyCodes.put("F5", Integer.valueOf(16777230));
        keyCodes.put("F6", Integer.valueOf(16777231));
        keyCodes.put("F7", Integer.valueOf(16777232));
        keyCodes.put("F8", Integer.valueOf(16777233));
        keyCodes.put("F9", Integer.valueOf(16777234));
        keyCodes.put("F10", Integer.valueOf(16777235));
        keyCodes.put("F11", Integer.valueOf(16777236));
        keyCodes.put("F12", Integer.valueOf(16777237));
    }

    private AcceleratorParser()
    {
    }
}
