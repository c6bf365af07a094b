/*
 * Turns objects into bytes and back, reading from a given offset.
 */
package app.ui;

public interface Serializer {

  byte[] serialize(Object obj) throws ProcessingException;

  Object deserialize(byte[] data, int offset) throws ProcessingException;
}
