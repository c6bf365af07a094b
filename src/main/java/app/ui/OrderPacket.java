/*
 * Carries a revision, an order id, a quota and three optional strings (token, nickname, email)
 * after the FlaggedRecord part. writeBody always writes quota, orderId and revision and adds each
 * string only when it is non-null, so the written count ranges from 3 to 6. readBody accepts the
 * six codes in any order.
 */
package app.ui;

import java.nio.ByteBuffer;

public class OrderPacket extends FlaggedRecord {
  private long revision;
  private long orderId;
  private String token;

  private String nickname;
  private String email;
  private long quota;

  @Override
  public short getType() {
    return 0x0b81;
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
        // This is the same code SettingsPacket and VisibilityPacket use for their revision field.
        case (3599307):
          revision = Codec2.readLong(buf);
          break;
        case (-1884274053):
          orderId = Codec2.readLong(buf);
          break;
        case -799713412:
          token = Codec2.readString(buf);
          break;
        case 50511102:
          email = Codec2.readString(buf);
          break;
        case 575402001:
          nickname = Codec2.readString(buf);
          break;
        case 94546891:
          quota = Codec2.readLong(buf);
          break;
        default:
          // Unknown codes go to skipUnknownParam, and fields whose codes never appear keep their
          // previous values.
          skipUnknownParam(buf, tm, paramCode, length);
          break;
      }
      endParamRead(buf, paramPos, tm, paramCode);
    }
    // The extra 1 covers the count byte read before the loop.
    return length + 1;
  }

  @Override
  public int writeBody(ByteBuffer buf) {
    byte paramsCount = 0;
    final int startPos = super.writeBody(buf);
    // Filled by writeParamCount at the end. For example, with email and token set but nickname
    // null, paramsCount reaches 5.
    final int count = reserveParamCount(buf);
    int headerPos;
    if (email != null) {
      headerPos = beginParam(buf, (50511102));
      Codec2.writeString(email, buf);
      endParam(buf, headerPos);
      paramsCount++;
    }

    headerPos = beginParam(buf, (94546891));
    Codec2.writeLong(quota, buf);
    endParam(buf, headerPos);
    paramsCount++;

    if (nickname != null) {
      headerPos = beginParam(buf, (575402001));
      Codec2.writeString(nickname, buf);
      endParam(buf, headerPos);
      paramsCount++;
    }

    if (token != null) {
      headerPos = beginParam(buf, (-799713412));
      Codec2.writeString(token, buf);
      endParam(buf, headerPos);
      paramsCount++;
    }

    headerPos = beginParam(buf, (-1884274053));
    Codec2.writeLong(orderId, buf);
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
