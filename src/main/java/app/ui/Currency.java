/*
 * Enumerates currencies as a four-byte ordinal; read logs a warning and returns UNKNOWN for an
 * index at or past the constant count.
 */
package app.ui;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum Currency {

  CHF, EUR, USD, UNKNOWN;

  private static final Logger log = LoggerFactory.getLogger(Currency.class);

  public static Currency read(ByteBuffer buffer) {
    int i = buffer.getInt();
    if(i >= values().length) {
      log.warn("Read unknown currency: " + i);
      return UNKNOWN;
    } else {
      return values()[i];
    }

  }

  public void toBytes(ByteBuffer buffer) {
    buffer.putInt(ordinal());
  }
}
