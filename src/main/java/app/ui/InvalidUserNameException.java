package app.ui;

import java.nio.ByteBuffer;

/**
 * Thrown when a user name is rejected. If invalidName is true, the name itself
 * is reported as invalid.
 */
@SuppressWarnings("serial")
public class InvalidUserNameException extends InvalidFileNameException
{
    private String name;
    private boolean invalidName;

    public InvalidUserNameException()
    {
        super();
    }
    public InvalidUserNameException(final boolean invalidName, final String name)
    {
        super();
        this.name = name;
        this.invalidName = invalidName;
    }

    @Override
    public short getType()
    {
        return 2410;
    }

    @Override
    protected  void skipCustomData(final ByteBuffer bb, final int bytes)
    {
        // Version 1 holds the name followed by the boolean, in the order writeCustomData writes
        // them.
        final byte ver = bb.get();
        if (ver == 1)
        {
            this.name = Codec2.readString(bb);
            this.invalidName = Codec2.readBoolean(bb);
        }
        else // other versions are read by the superclass
        {
            // The version byte is already consumed, so the superclass gets one byte fewer to skip.
            super.skipCustomData(bb,bytes-1);
        }
    }

    @Override
    protected void writeCustomData(final ByteBuffer bb)
    {
        // Always writes version 1, so the superclass fallback is reached only for data written
        // elsewhere.
        bb.put((byte) 1); // version
        Codec2.writeString(this.name, bb);
        Codec2.writeBoolean(this.invalidName, bb);
    }

    @Override
    public String getMessage()
    {
        // Always formats with the default locale. If the name is valid, the generic UserInfo.4
        // text is used and the name is left out.
        if(this.invalidName)
            return Messages2.formatLocalized("UserName.InvalidUsername", LocaleConstants.defaultLocale, new Object[]{this.name});
        else
            return Messages2.formatLocalized("UserInfo.4", LocaleConstants.defaultLocale, new Object[0]);
    }

    @Override
    public String getLocalizedMessage()
    {
        // Same choice as getMessage, but the locale is left to Messages2.
        if(this.invalidName)
            return Messages2.getString("UserName.InvalidUsername", this.name);
        else
            return Messages2.getString("UserInfo.4");
    }
}
