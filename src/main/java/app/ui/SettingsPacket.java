/*
 * Carries a revision, a one-byte level and an enabled flag after the FlaggedRecord part, always
 * writing all three, so the count written is 3. The argument constructor fills the fields and
 * calls super(true). The empty constructor leaves them at defaults for readBody to fill.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SettingsPacket extends FlaggedRecord {
  private long revision;
  private byte level;
  private boolean enabled;

  public SettingsPacket(long revision, byte level, boolean enabled) {
    super(true);
    this.revision = revision;
    this.level = level;
    this.enabled = enabled;
  }

  @Override
  public short getType() {
    return 0x0b6f;
  }

  public SettingsPacket() {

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
        // This is the same code as revision in OrderPacket and VisibilityPacket.
        case (3599307):
          revision = Codec2.readLong(buf);
          break;
        case (109264468):
          level = Codec2.readByte(buf);
          break;
        case (1345708131):
          enabled = Codec2.readBoolean(buf);
          break;
        default:
          // Unknown codes go to skipUnknownParam with their chunk length, and missing codes leave
          // their fields unchanged.
          skipUnknownParam(buf, tm, paramCode, length);
          break;
      }
      endParamRead(buf, paramPos, tm, paramCode);
    }
    // Adds 1 for the count byte read before the loop.
    return length + 1;
  }

  @Override
  public int writeBody(ByteBuffer buf) {
    byte paramsCount = 0;
    final int startPos = super.writeBody(buf);
    // writeParamCount completes the reserved slot with the final count.
    final int count = reserveParamCount(buf);
    int headerPos;

    headerPos = beginParam(buf, (1345708131));
    Codec2.writeBoolean(enabled, buf);
    endParam(buf, headerPos);
    paramsCount++;

    headerPos = beginParam(buf, 109264468);
    Codec2.writeByte(level, buf);
    endParam(buf, headerPos);
    paramsCount++;

    headerPos = beginParam(buf, (3599307));
    Codec2.writeLong(revision, buf);
    endParam(buf, headerPos);
    paramsCount++;
    writeParamCount(buf, paramsCount, count, startPos);
    return 1 + startPos;
  }
}
