package app.ui;

import java.nio.ByteBuffer;

/**
 * A key or password text is not valid: it holds a character that is not allowed, or (with no
 * character) it has the wrong length. Travels as packet 1806.
 */
public class ServiceException extends SerializableException {

    private boolean hasCharacter;

    private char character;

    public ServiceException() {
    }

    public ServiceException(char character) {
        super("Invalid character '" + character + "'");
        this.hasCharacter = true;
        this.character = character;
    }

    public boolean hasCharacter() {
        return hasCharacter;
    }

    public char getCharacter() {
        return character;
    }

    @Override
    public short getType() {
        return 1806;
    }

    @Override
    protected void skipCustomData(ByteBuffer buffer, int length) {
        // Mirrors writeCustomData: a flag byte, then the character when the flag is 1.
        if (length == 0) {
            return;
        }
        hasCharacter = buffer.get() == 1;
        if (hasCharacter) {
            character = buffer.getChar();
        }
    }

    @Override
    protected void writeCustomData(ByteBuffer buffer) {
        buffer.put((byte) (hasCharacter ? 1 : 0));
        if (hasCharacter) {
            buffer.putChar(character);
        }
    }
}
