/*
 * Carries three int user counts (users, pro, trial) and three long sizes (total, used, earned)
 * after the FlaggedRecord part. writeBody always writes all six under fixed codes, so the count is
 * always 6. readBody accepts the codes in any order and leaves fields whose codes are missing
 * unchanged.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * UserStats is a way to inquire statistics for users.
 */
public class UserStats extends FlaggedRecord {
  private int users;
  private int pro;
  private int trial;
  private long total;
  private long used;
  private long earned;

  @Override
  public short getType() {
    return 0x0b97;
  }

  /**
   * total, used and earned are shown through Formatter.formatSize rather than as raw numbers.
   */
  @Override
  public String toString() {
    return "users = " + users +
        ", pro = " + pro +
        ", trial = " + trial +
        ", total = " + Formatter.formatSize(total) +
        ", used = " + Formatter.formatSize(used) +
        ", earned = " + Formatter.formatSize(earned);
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
        // The int fields use readInt and the size fields use readLong, matching writeInt and
        // writeLong in writeBody. A change of width on one side must be made on the other as well.
        case 111578632:
          users = Codec2.readInt(buf);
          break;
        case (111277):
          pro = Codec2.readInt(buf);
          break;
        case (110628630):
          trial = Codec2.readInt(buf);
          break;
        case (-1310336393):
          earned = Codec2.readLong(buf);
          break;
        case (110549828):
          total = Codec2.readLong(buf);
          break;
        case (3599293):
          used = Codec2.readLong(buf);
          break;
        default:
          // Unknown codes are passed to skipUnknownParam with their chunk length and the body
          // length.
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
    // writeParamCount later stores paramsCount, which here always reaches 6, into this reserved
    // slot.
    final int count = reserveParamCount(buf);
    int headerPos;
    headerPos = beginParam(buf, (-1310336393));
    Codec2.writeLong(earned, buf);
    endParam(buf, headerPos);
    paramsCount++;
    headerPos = beginParam(buf, (111277));
    Codec2.writeInt(pro, buf);
    endParam(buf, headerPos);
    paramsCount++;
    headerPos = beginParam(buf, (110549828));
    Codec2.writeLong(total, buf);
    endParam(buf, headerPos);
    paramsCount++;
    headerPos = beginParam(buf, (110628630));
    Codec2.writeInt(trial, buf);
    endParam(buf, headerPos);
    paramsCount++;
    headerPos = beginParam(buf, (3599293));
    Codec2.writeLong(used, buf);
    endParam(buf, headerPos);
    paramsCount++;
    headerPos = beginParam(buf, (111578632));
    Codec2.writeInt(users, buf);
    endParam(buf, headerPos);
    paramsCount++;
    writeParamCount(buf, paramsCount, count, startPos);
    return 1 + startPos;
  }
}
