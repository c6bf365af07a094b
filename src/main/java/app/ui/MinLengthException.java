/*
 * Reports a value shorter than a minimum length and carries that length for the UserInfo.3
 * message. writeCustomData stores a version byte of 1 followed by the length as an int.
 * skipCustomData reads them back when the version is 1, and otherwise hands the rest, one byte
 * fewer, to the superclass.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * Thrown when a value is shorter than the required minimum length.
 */
public class MinLengthException extends InvalidFileNameException {

    private int minLength;

    public MinLengthException(final int minLength) {
        this.minLength = minLength;
    }
    public MinLengthException() {
        // for de-serialization
    }

    @Override
    public short getType() {
        return 2409;
    }

    @Override
    protected void skipCustomData(final ByteBuffer bb, final int bytes)
    {
        byte version = bb.get();
        if(version == 1)
        {
            this.minLength = bb.getInt();
        }
        else {
            super.skipCustomData(bb, bytes-1);
        }

    }

    @Override
    protected void writeCustomData(final ByteBuffer bb)
    {
        bb.put((byte)1);
        bb.putInt(this.minLength);
    }

    @Override
    public String getMessage()
    {
        // This uses the default locale constant, while getLocalizedMessage leaves the choice of
        // locale to Messages2.
        return Messages2.formatLocalized("UserInfo.3", LocaleConstants.defaultLocale, new Object[]{this.minLength});
    }
    @Override
    public String getLocalizedMessage()
    {
        return Messages2.getString("UserInfo.3", this.minLength);
    }
}
