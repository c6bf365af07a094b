package app.ui;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.eclipse.swt.SWT;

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
            return SWT.CTRL;
        }

        if (uppercaseElement.equals("SHIFT"))
        {
            return SWT.SHIFT;
        }

        if (uppercaseElement.equals("ALT"))
        {
            return SWT.ALT;
        }

        if (uppercaseElement.equals("COMMAND"))
        {
            return SWT.COMMAND;
        }

        return 0;
    }

    private static final void initKeyCodes()
    {
        // Some names share a code, such as RETURN and ENTER, or ESCAPE and ESC.
        keyCodes = new HashMap(40);
        keyCodes.put("BACKSPACE", Integer.valueOf(SWT.BS));
        keyCodes.put("TAB", Integer.valueOf(SWT.TAB));
        keyCodes.put("RETURN", Integer.valueOf(SWT.CR));
        keyCodes.put("ENTER", Integer.valueOf(SWT.CR));
        keyCodes.put("ESCAPE", Integer.valueOf(SWT.ESC));
        keyCodes.put("ESC", Integer.valueOf(SWT.ESC));
        keyCodes.put("DELETE", Integer.valueOf(SWT.DEL));
        keyCodes.put("SPACE", Integer.valueOf(SWT.SPACE));

        // Named navigation and function keys are 16777216 plus a small number, above every
        // modifier bit; F1 is 16777216 + 10.
        keyCodes.put("ARROW_UP", Integer.valueOf(SWT.ARROW_UP));
        keyCodes.put("ARROW_DOWN", Integer.valueOf(SWT.ARROW_DOWN));
        keyCodes.put("ARROW_LEFT", Integer.valueOf(SWT.ARROW_LEFT));
        keyCodes.put("ARROW_RIGHT", Integer.valueOf(SWT.ARROW_RIGHT));
        keyCodes.put("PAGE_UP", Integer.valueOf(SWT.PAGE_UP));
        keyCodes.put("PAGE_DOWN", Integer.valueOf(SWT.PAGE_DOWN));
        keyCodes.put("HOME", Integer.valueOf(SWT.HOME));
        keyCodes.put("END", Integer.valueOf(SWT.END));
        keyCodes.put("INSERT", Integer.valueOf(SWT.INSERT));

        keyCodes.put("F1", Integer.valueOf(SWT.F1));
        keyCodes.put("F2", Integer.valueOf(SWT.F2));
        keyCodes.put("F3", Integer.valueOf(SWT.F3));
        keyCodes.put("F4", Integer.valueOf(SWT.F4));
        keyCodes.put("F5", Integer.valueOf(SWT.F5));
        keyCodes.put("F6", Integer.valueOf(SWT.F6));
        keyCodes.put("F7", Integer.valueOf(SWT.F7));
        keyCodes.put("F8", Integer.valueOf(SWT.F8));
        keyCodes.put("F9", Integer.valueOf(SWT.F9));
        keyCodes.put("F10", Integer.valueOf(SWT.F10));
        keyCodes.put("F11", Integer.valueOf(SWT.F11));
        keyCodes.put("F12", Integer.valueOf(SWT.F12));
    }

    private AcceleratorParser()
    {
    }
}
