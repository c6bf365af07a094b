/*
 * Static helpers for testing int bit masks, comparing possibly-null objects, and rendering a mask
 * as the names of a class's matching public int fields joined by " | ".
 */
package app.ui;

import java.lang.reflect.Field;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BitFlags {

    private static final Logger log = LoggerFactory.getLogger(BitFlags.class);

    /**
     * True when every required bit is set: flags 0b0110 with required 0b0100 gives true, but with
     * required 0b1001 it gives false.
     */
    public static boolean hasAllFlags(int flags, int required) {
        if ((flags & required) == required)
            return true;

        return false;
    }

    public static boolean equals(Object one, Object two) {
        if (one == two)
            return true;
        if (one == null || two == null)
            return false;
        return one.equals(two);
    }

    public static String renderFlags(int flags, Class c) {
        return renderFlags(flags, c, true);
    }

    public static String renderFlags(int flags, Class c, boolean anyOf) {
        StringBuffer text = new StringBuffer();
        try {
            for (Field f : c.getFields()) {
                int current = f.getInt(null);
                // In anyOf mode a field matches when all its bits are in flags, so a field whose
                // value is zero always matches; otherwise its value must equal flags exactly.
                boolean b = (anyOf && (flags & current) == current) || (!anyOf && flags == current);
                if (b) {
                    if (text.length() > 0)
                        text.append(" | "); //$NON-NLS-1$
                    text.append(f.getName());
                }
            }
        }
        catch (IllegalArgumentException ex) {
            // If getInt rejects a field, the loop ends here, but the names collected before it are
            // still returned.
            BitFlags.log.error("couldn't render", ex); //$NON-NLS-1$
        }
        catch (IllegalAccessException ex) {
            BitFlags.log.error("couldn't render", ex); //$NON-NLS-1$
        }
        if (text.length() == 0)
            return "<none>"; //$NON-NLS-1$
        return text.toString();
    }
}
