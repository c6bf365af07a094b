/*
 * Carries up to three optional strings, title, summary and description, after the FlaggedRecord
 * part. writeBody emits only the non-null ones, each under its own code. readBody sets a field
 * whenever its code is seen and leaves fields whose codes are absent as they were.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * DocumentInfoPacket holds optional title, summary and description strings.
 */
public class DocumentInfoPacket extends FlaggedRecord {
  private String title;
  private String summary;
  private String description;

  @Override
  public short getType() {
    return 0x0b88;
  }

  @Override
  public int readBody(ByteBuffer buf) {
    int length = super.readBody(buf);
    // Only this single count byte is read before the parameters, and a count of zero reads none.
    byte paramsCount = buf.get();
    for (byte i =0; i< paramsCount; i++) {
      int tm = Codec2.readChunkLength(buf);
      int paramCode = buf.getInt();
      int paramPos = buf.position();
      switch (paramCode) {
        case (1585672629):
          summary = Codec2.readString(buf);
          break;
        case 2080212778:
          description = Codec2.readString(buf);
          break;
        case (-1209600911):
          title = Codec2.readString(buf);
          break;
        default:
          skipUnknownParam(buf, tm, paramCode, length);
          break;
      }
      endParamRead(buf, paramPos, tm, paramCode);
    }
    // Adds 1 for the count byte to the length the superclass reports.
    return length + 1;
  }

  @Override
  public int writeBody(ByteBuffer buf) {
    byte paramsCount = 0;
    final int startPos = super.writeBody(buf);
    // The reserved slot is filled by writeParamCount once the final paramsCount is known, which
    // here can be anything from 0 to 3.
    final int count = reserveParamCount(buf);
    int headerPos;
    if (title != null) {
      headerPos = beginParam(buf, (-1209600911));
      Codec2.writeString(title, buf);
      endParam(buf, headerPos);
      paramsCount++;
    }
    if (summary != null) {
      headerPos = beginParam(buf, (1585672629));
      Codec2.writeString(summary, buf);
      endParam(buf, headerPos);
      paramsCount++;
    }
    if (description != null) {
      headerPos = beginParam(buf, (2080212778));
      Codec2.writeString(description, buf);
      endParam(buf, headerPos);
      paramsCount++;
    }
    writeParamCount(buf, paramsCount, count, startPos);
    return 1 + startPos;
  }
}
