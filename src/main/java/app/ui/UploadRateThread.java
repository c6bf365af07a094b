/*
 * Worker that streams a reused buffer to the URL through the estimator's proxy until interrupted,
 * counting bytes written, and then checks the HTTP status. Bytes, elapsed milliseconds and any
 * IOException go into atomics shared with BandwidthEstimator, which reads them after join.
 */
package app.ui;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

class UploadRateThread extends Thread {
    final BandwidthEstimator owner;

    private final AtomicLong elapsedMs, bytesWritten;

    private final URL url;

    private final AtomicReference error;

    UploadRateThread(BandwidthEstimator owner, String name, AtomicLong elapsedMs, URL url, AtomicLong bytesWritten, AtomicReference error) {
        super(name);
        this.owner = owner;
        this.elapsedMs = elapsedMs;
        this.url = url;
        this.bytesWritten = bytesWritten;
        this.error = error;
    }

    @Override
    public void run() {
        long startTime = Clock.now();

        try {
            byte[] content = new byte[16384];
            // Filled once and written again and again, 16,384 bytes per write.
            SystemUtil.random.nextBytes(content);

            HttpURLConnection con = (HttpURLConnection) url.openConnection(owner.proxy);
            con.setDoOutput(true);
            // Chunked streaming sends data as it is written instead of buffering the whole body to
            // learn its length, which a body with no set end would require.
            con.setChunkedStreamingMode(4096);
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);
            OutputStream out = con.getOutputStream();
            try {
                // Writes until the estimator interrupts this thread or a write throws.
                while (!isInterrupted()) {
                    out.write(content);
                    out.flush();
                    // Counted only after the flush returns, so a write that throws is not counted.
                    bytesWritten.addAndGet(content.length);
                }
            } finally {
                out.close();
            }

            // Reading the status after closing waits for the server's reply; anything other than
            // 200 is recorded as the error.
            int status = con.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK)
                error.set(new IOException("unexpected http status code: " + status + " : " + con.getResponseMessage()));
        } catch (IOException e) {
            error.set(e);
        } finally {
            // Includes the wait for the response status, not just the writing.
            elapsedMs.set(Clock.now() - startTime);
        }

    }
}
