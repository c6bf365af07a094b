/*
 * Exception whose serialized custom data is a version byte of 1 followed by a fixed message key
 * string. The key is written instead of the instance message. Both message getters resolve that
 * key through Messages2, passing the superclass message as the argument.
 */
package app.ui;

import java.nio.ByteBuffer;

public class QuerySyntaxErrorMessage extends SerializableException
{
    public QuerySyntaxErrorMessage() {
    }

    public QuerySyntaxErrorMessage(final String message) {
        super(message);
    }

    @Override
    protected void skipCustomData(final ByteBuffer buffer, final int dataLength) {
        // custom data version byte
        if (buffer.get() == (byte)1) {
            Codec2.skipString(buffer);
        }
        else {
            // The version byte has already been read, so one byte less remains for the superclass
            // to skip.
            super.skipCustomData(buffer, dataLength - 1);
        }
    }

    @Override
	protected void writeCustomData(final ByteBuffer buffer) {
        // version byte
        buffer.put((byte)1);
        Codec2.writeString("Error.SearchTask.WrongQuerySyntax", buffer);
    }



    @Override
    public short getType() {
        // Type identifier for this message class.
        return (short)2406;
    }

    
    /**
     * Return the error message.
     */
    @Override
    public String getMessage() {
        // Formats with LocaleConstants.defaultLocale, whereas getLocalizedMessage calls
        // Messages2.getString without a locale argument.
        return Messages2.formatLocalized("Error.SearchTask.WrongQuerySyntax",
                LocaleConstants.defaultLocale, (Object) super.getMessage());
    }

    
    /**
     * Return the localized error message.
     */
    @Override
    public String getLocalizedMessage() {
        return Messages2.getString("Error.SearchTask.WrongQuerySyntax", super.getMessage());
    }

}
