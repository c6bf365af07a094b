/*
 * Reads and writes a record of an address string, an int type and a boolean flag as coded
 * parameters after the FlaggedRecord part. Each parameter is written as a code, opened by
 * beginParam and closed by endParam. readBody picks the field by that code, so the codes in both
 * methods must match.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * ContactPacket holds an address, a type and an active flag.
 */
public class ContactPacket extends FlaggedRecord {
  private String address;
  private int type;
  private boolean active;

  @Override
  public short getType() {
    return 0x0b7b;
  }

  @Override
  public int readBody(ByteBuffer buf) {
    int length = super.readBody(buf);
    byte paramsCount = buf.get();
    for (byte i =0; i< paramsCount; i++) {
      int tm = Codec2.readChunkLength(buf);
      int paramCode = buf.getInt();
      int paramPos = buf.position();
      switch (paramCode) {
        case (3739):
          active = Codec2.readBoolean(buf);
          break;
        case (3575610):
          type = Codec2.readInt(buf);
          break;
        case -1147692044:
          address = Codec2.readString(buf);
          break;
        default:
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
    final int count = reserveParamCount(buf);
    int headerPos;
    // Only address is optional, because type and active are always written; a null address gives a
    // count of 2, otherwise 3.
    if (address != null) {
      headerPos = beginParam(buf, -1147692044);
      Codec2.writeString(address, buf);
      endParam(buf, headerPos);
      paramsCount++;
    }
    headerPos = beginParam(buf, (3575610));
    Codec2.writeInt(type, buf);
    endParam(buf, headerPos);
    paramsCount++;
    headerPos = beginParam(buf, (3739));
    Codec2.writeBoolean(active, buf);
    endParam(buf, headerPos);
    paramsCount++;
    writeParamCount(buf, paramsCount, count, startPos);
    return 1 + startPos;
  }
}
