/*
 * Background thread that waits 3 seconds, then every 30 seconds sends a TickMessage to the first
 * MACHINE address on port 50014. The message carries traffic counters, storage use and size in
 * MiB, receive and send loss rates, health and a disconnected flag. Send failures are logged or
 * ignored and the loop continues; an interrupt during either sleep ends the thread.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends messages to the ticker
 */
public class TickSender extends Thread {

  private static final Logger log = LoggerFactory.getLogger(TickSender.class);

  private final LoginTask2 source;
  private final StorageManager session;
  private final ServerSession host;
  private final ServerAddressStore serviceInfo;

  /**
   * Counts ticks actually handed to deliver; a failed attempt does not advance it.
   */
  private int tickCount = 0;

  public TickSender(StorageManager session,
      LoginTask2 source, ServerSession host, IApplicationInfo processor) {
    super("TickSender");
    this.session = session;
    this.source = source;
    this.host = host;
    this.serviceInfo = new ServerAddressStore(processor);
  }

  @Override
  public void run() {
    try {
      sleep(3000);
      while (true) {
        try {
          Statistics p = DataApplication
              .currentNetwork().getConnection()
              .getCongestionController().getTraffic();
          int out = p.getCurOut();
          int in = p.getCurIn();
          int diskStored = 0;
          int diskSize = 0;
          // If the storage node throws, both disk values stay 0 and the tick is still sent.
          try {
            FragmentCache cache = session.getStorageNode();
            // Bytes become whole MiB by integer division, e.g. 3,670,016 bytes gives 3.
            diskStored = (int) (cache.getUsedSize() / 1024 / 1024);
            diskSize = (int) (cache.getMaxSize() / 1024 / 1024);
          } catch (StoreException | CacheException ex) {
          }

          double downloadRate = DataApplication
              .currentNetwork().getConnection()
              .getCongestionController().getReceiveLossEstimator().getLossRate();
          double uploadRate = DataApplication
              .currentNetwork().getConnection()
              .getCongestionController().getSendLossEstimator().getLossRate();
          TickMessage tick = new TickMessage(host.getEndpoint(),
              source.getTarget(),
              host.getActiveChannel(), out, in,
              diskStored, diskSize, tickCount, downloadRate,
              uploadRate);
          tick.setHealthy(isHealthy());
          tick.setDisconnected(!DataApplication
              .currentNetwork().getConnection()
              .getCongestionController().isActive());
          HostAddress address = this.serviceInfo
              .getFirstAddress(ServiceType.MACHINE);
          Endpoint endpoint = new Endpoint(address.getIpBytes(),
              50014);
          AddressEntry addr = new AddressEntry(endpoint, (byte) 0);
          host.getLink().deliver(addr, tick);
          tickCount++;
        } catch (IOException ex) {
          log.error("Could not send tick", ex);
        } catch (QuickRetryException ex) {
          log.error("Could not send tick (address unavailable)", ex);
        } catch (NotConnectedException ex) {
          // do nothing
        }
        // Reached after success and after each caught failure, so a failed send is retried on the
        // next cycle.
        sleep(30000);
      }
    } catch (InterruptedException ex) {
      // Restores the interrupt status cleared by the exception before leaving run.
      Thread.currentThread().interrupt();
      return;
    }
  }

  public boolean isHealthy() {

    // Healthy only when latency is below 0.6 and the storage session reports ready.
    return host.getLatency() < 0.6 && session.isReady();
  }
}
