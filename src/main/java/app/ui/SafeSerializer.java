/*
 * Calls straight through to the delegate and changes only how failures look. A runtime exception,
 * or even an Error, from deserialize or serialize becomes the cause of a ProcessingException, so
 * callers deal with one checked type.
 */
package app.ui;

/**
 * A serializer that throws any runtime exception or error as
 * ProcessingException.
 * 
 */
public class SafeSerializer implements Serializer {

    private Serializer delegate;

    public SafeSerializer(Serializer delegate) {
        this.delegate = delegate;
    }

    public Object deserialize(byte[] data, int dOffset)
            throws ProcessingException {
        try {
            return delegate.deserialize(data, dOffset);
        } catch (RuntimeException e) {
            throw new ProcessingException(e);
        } catch (Error e) {
            throw new ProcessingException(e);
        }
    }

    public byte[] serialize(Object o) throws ProcessingException {
        try {
            return delegate.serialize(o);
        } catch (RuntimeException e) {
            throw new ProcessingException(e);
        } catch (Error e) {
            throw new ProcessingException(e);
        }
    }

}
