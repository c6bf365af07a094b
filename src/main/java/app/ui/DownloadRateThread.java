/*
 * Worker that downloads from a URL through the estimator's proxy and counts bytes until end of
 * stream or interrupt. It records the total bytes, the elapsed milliseconds and any IOException in
 * atomics shared with BandwidthEstimator, which reads them after join.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

class DownloadRateThread extends Thread {
    private final URL url;

    /**
     * Shared with the starting thread: written here and read there only after join.
     */
    private final AtomicLong elapsedMs, bytesRead;

    private final AtomicReference error;

    final BandwidthEstimator owner;

    DownloadRateThread(BandwidthEstimator owner, String name, AtomicLong elapsedMs, URL url, AtomicLong bytesRead, AtomicReference error) {
        super(name);
        this.owner = owner;
        this.elapsedMs = elapsedMs;
        this.url = url;
        this.bytesRead = bytesRead;
        this.error = error;
    }

    @Override
    public void run() {
        // Timing starts before the connection opens, so connect and response-header time count
        // toward the rate.
        long startTime = Clock.now();

        try {
            byte[] buf = new byte[8192];

            URLConnection con = url.openConnection(owner.proxy);

            con.setConnectTimeout(5000);

            con.setReadTimeout(5000);

            InputStream in = con.getInputStream();
            try {
                int rc;
                // The interrupt flag is checked only after a read returns, and the chunk read at
                // that point is not counted. A stalled read ends at the 5 s read timeout, which is
                // stored as the error.
                while ((rc = in.read(buf)) >= 0 && !isInterrupted())
                    bytesRead.addAndGet(rc);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            error.set(e);
        } finally {
            // Set in finally so the elapsed time exists even after a failure.
            elapsedMs.set(Clock.now() - startTime);
        }
    }
}
