/*
 * Trims a root name and, unless forced, requires at least 7 characters after trimming; names read
 * from a ByteBuffer skip both steps.
 */
package app.ui;

import java.nio.ByteBuffer;

public class MinLengthName extends RootName {
    public MinLengthName(final String name, boolean force) throws MinLengthException, InvalidFileNameException {
        super(name.trim());

        if (!force && getName().length() < 7) {
            throw new MinLengthException(7);
        }
    }

    public MinLengthName(ByteBuffer bb) {
        super(bb);
    }

    public static MinLengthName read(final ByteBuffer bb) {
        return new MinLengthName(bb);
    }
}
