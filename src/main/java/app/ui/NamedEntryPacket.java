/*
 * Encodes three optional strings after the FlaggedRecord part, writing each non-null one as a
 * coded parameter and reading them back by code in any order.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * NamedEntryPacket holds optional name, path and owner strings.
 */
public class NamedEntryPacket extends FlaggedRecord {
  private String name;
  private String path;
  private String owner;

  @Override
  public short getType() {
    return 0x0b6e;
  }

  /**
   * Absent strings stay null; these codes must equal those written in writeBody.
   */
  @Override
  public int readBody(ByteBuffer buf) {
    int length = super.readBody(buf);
    byte paramsCount = buf.get();
    for (byte i =0; i< paramsCount; i++) {
      int tm = Codec2.readChunkLength(buf);
      int paramCode = buf.getInt();
      int paramPos = buf.position();
      switch (paramCode) {
        case (-1825908451):
          path = Codec2.readString(buf);
          break;
        case (-172367055):
          name = Codec2.readString(buf);
          break;
        case (329552226):
          owner = Codec2.readString(buf);
          break;
        default:
          // An unrecognised code is passed to skipUnknownParam with its chunk length, and
          // endParamRead then runs for it as for known codes.
          skipUnknownParam(buf, tm, paramCode, length);
          break;
      }
      endParamRead(buf, paramPos, tm, paramCode);
    }
    // The extra 1 is the count byte read before the loop.
    return length + 1;
  }

  @Override
  public int writeBody(ByteBuffer buf) {
    byte paramsCount = 0;
    final int startPos = super.writeBody(buf);
    // The count slot is reserved before the parameters and later filled by writeParamCount, since
    // only then is it known how many of owner, name and path were non-null. With only name set,
    // the count is 1.
    final int count = reserveParamCount(buf);
    int headerPos;
    if (owner != null) {
      headerPos = beginParam(buf, (329552226));
      Codec2.writeString(owner, buf);
      endParam(buf, headerPos);
      paramsCount++;
    }
    if (name != null) {
      headerPos = beginParam(buf, (-172367055));
      Codec2.writeString(name, buf);
      endParam(buf, headerPos);
      paramsCount++;
    }
    if (path != null) {
      headerPos = beginParam(buf, (-1825908451));
      Codec2.writeString(path, buf);
      endParam(buf, headerPos);
      paramsCount++;
    }
    writeParamCount(buf, paramsCount, count, startPos);
    return 1 + startPos;
  }
}
