/*
 * Quick job that gets a small content item's bytes by asking the host cache for a digest reply,
 * with itself as the listener. When onDigest delivers the bytes, it stores them, cancels the job
 * and schedules a settings packet holding the user id and the byte count. An IOException is
 * recorded as the job's error instead.
 */
package app.ui;

import java.io.IOException;

public class SmallDownload extends QuickJob implements DigestListener {
  public SmallDownload(SingleChunkContent owner, CachedFile target, long size,
         KeyPair... sources) {
    super(owner, target, sources, size);
  }

  public void run() {
    ServiceHost client = Services2.getHost();
    client.getCache().onDigestReply(this, getContent().getKey());
  }

  public void onDigest(byte[] bs) {
    try {
      source.storeContent(bs);
      super.cancel();
      CloudSyncScheduler.scheduleAll(new GroupSettingsPacket(Services2
            .getConfig().getUserId().toLong(), bs.length));
    } catch (IOException e) {
      super.recordError(SerializableException.wrap(e));
    }
  }

  @Override
  public boolean isActive() {
    return true;
  }

  @Override
  public String toString() {
    return "Small download: " + getName();
  }
}
