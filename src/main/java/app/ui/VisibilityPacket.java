/*
 * Carries a revision and a one-byte flags value after the FlaggedRecord part, always writing both,
 * so the count is 2. The argument constructor calls super(true) and sets both fields, while the
 * empty constructor leaves them for readBody to fill.
 */
package app.ui;

import java.nio.ByteBuffer;

public class VisibilityPacket extends FlaggedRecord {
  private long revision;
  private byte flags;

  /**
   * @param revision revision
   * @param flags flags
   */
  public VisibilityPacket(long revision, byte flags) throws CacheException {
    super(true);
    this.revision = revision;
    this.flags = flags;
  }

  @Override
  public short getType() {
    return 0x0b8c;
  }

  public VisibilityPacket() {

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
        // This is the same code as revision in OrderPacket and SettingsPacket.
        case (3599307):
          revision = Codec2.readLong(buf);
          break;
        case (108827213):
          flags = Codec2.readByte(buf);
          break;
        default:
          // Unknown codes go to skipUnknownParam, and fields whose codes are absent keep their
          // values.
          skipUnknownParam(buf, tm, paramCode, length);
          break;
      }
      endParamRead(buf, paramPos, tm, paramCode);
    }
    // The extra 1 is the count byte.
    return length + 1;
  }

  @Override
  public int writeBody(ByteBuffer buf) {
    byte paramsCount = 0;
    final int startPos = super.writeBody(buf);
    // Filled by writeParamCount once both parameters are written.
    final int count = reserveParamCount(buf);
    int headerPos;
    headerPos = beginParam(buf, (108827213));
    Codec2.writeByte(flags, buf);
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
