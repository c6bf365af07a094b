/*
 * Estimates upload and download throughput in bytes per second against a server host found by
 * following one HTTP redirect. measure runs three steps in a fixed order. resolveHost stores the
 * redirect target's host. measureUpload and measureDownload then each start a worker thread
 * against that host, let it run about ten seconds, stop it by interrupting it, and read the byte
 * count, elapsed time and error it left in shared atomics. Every connection goes through the proxy
 * built at construction, which the worker threads read from this object.
 */
package app.ui;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public class BandwidthEstimator {
    /**
     * Built from the application settings; package-visible so the worker threads open their
     * connections through the same proxy.
     */
    final Proxy proxy;

    private String host;

    /**
     * Bytes per second; stays null until measureUpload finishes without error.
     */
    private Long uploadRate;

    /**
     * Bytes per second; stays null until measureDownload finishes without error.
     */
    private Long downloadRate;


    public BandwidthEstimator() {
        this.proxy = new ProxySettings(AppContext.applicationInfo).toJavaProxy();
    }

    public void measure(TaskMonitor progress) throws IOException, InterruptedException, TaskAbortException {
        //init
        progress.addProgress(21000);
        // Must come first: both measurements assert that host is set and build their URLs from it.
        resolveHost(progress);
        //upload
        measureUpload(progress);
        //download
        measureDownload(progress);
        //all done
        progress.done();
    }

    /**
     * Valid only after measure has completed, as for getUploadRate. Before that the assert fails
     * when assertions are on; otherwise unboxing the null Long throws NullPointerException.
     */
    public long getDownloadRate() {
        assert downloadRate != null;
        return downloadRate;
    }

    public long getUploadRate() throws TaskAbortException {
        assert uploadRate != null;
        return uploadRate;
    }

    private void resolveHost(TaskMonitor progress) throws IOException, TaskAbortException {
        progress.warn(Messages2.getString("BandwidthPropertiesFacade.GuessBandwidth.Init"));

        URL url = new URL("http://content.storage.example/bandwidth/");
        HttpURLConnection con = (HttpURLConnection) url.openConnection(proxy);

        try {
            con.setConnectTimeout(10000);
            con.setReadTimeout(5000);

            // Redirects are not followed, so the 301 or 302 response itself, with its Location
            // header, is what comes back.
            con.setInstanceFollowRedirects(false);

            int status = con.getResponseCode();

            // Any other status, including 200, fails the whole measurement.
            if (status != HttpURLConnection.HTTP_MOVED_TEMP && status != HttpURLConnection.HTTP_MOVED_PERM)
                throw new IOException("unexpected http status code: " + status + " : " + con.getResponseMessage());

            String location = con.getHeaderField("Location");
            assert location != null : "received redirect without Location header";

            url = new URL(location);
            // Only the host name is kept. The target's scheme, port and path are dropped, and
            // later URLs use plain http on the default port.
            host = url.getHost();
        } finally {
            con.disconnect();
        }

        progress.setProgress(1000);
    }

    private void measureDownload(TaskMonitor progress) throws IOException, InterruptedException, TaskAbortException {
        assert host != null;
        progress.warn(Messages2.getString("BandwidthPropertiesFacade.GuessBandwidth.Down"));

        URL url = new URL("http://" + host + "/bandwidth/dl");
        AtomicLong elapsedMs = new AtomicLong(), bytesRead = new AtomicLong();
        AtomicReference error = new AtomicReference();
        // The worker writes its totals into these atomics and stores any IOException in error;
        // this thread reads them only after join.
        Thread t = new DownloadRateThread(this, "DownloadRateEstimator", elapsedMs, url, bytesRead, error);
        t.start();

        try {
            // Sampling window of twenty 500 ms sleeps, about ten seconds, while the worker
            // downloads.
            int n = 20;
            while (n-- > 0) {
                Thread.sleep(500);
                progress.setTotal(500);
            }
        } finally {
            // Interrupting in finally also stops the worker when this thread is itself interrupted
            // during a sleep.
            t.interrupt();
        }

        // Waiting ensures the worker has stored elapsedMs and any error before they are read.
        t.join();

        // The worker stores only IOException instances, so this cast holds.
        IOException e = (IOException) error.get();
        if (e != null) {
            throw (IOException) new IOException("IOException while measuring download from '" + host + "'").initCause(e);
        }

        // Bytes per second. For example, 2,500,000 bytes in 10,000 ms gives 2,500,000 / 10.0 =
        // 250,000.
        downloadRate = Math.round(bytesRead.longValue() / (elapsedMs.longValue() / 1000d));
    }

    private void measureUpload(TaskMonitor progress) throws IOException, InterruptedException, TaskAbortException {
        assert host != null;
        progress.warn(Messages2.getString("BandwidthPropertiesFacade.GuessBandwidth.Up"));

        URL url = new URL("http://" + host + "/bandwidth/ul");
        AtomicLong elapsedMs = new AtomicLong(), bytesWritten = new AtomicLong();
        AtomicReference error = new AtomicReference();

        // Same pattern as the download: the worker streams data until interrupted and reports
        // bytes written, elapsed time and any error.
        Thread t = new UploadRateThread(this, "UploadRateEstimator", elapsedMs, url, bytesWritten, error);
        t.start();

        try {
            int n = 20;
            while (n-- > 0) {
                Thread.sleep(500);
                progress.setTotal(500);
            }
        } finally {
            t.interrupt();
        }

        t.join();

        IOException e = (IOException) error.get();
        if (e != null) {
            throw (IOException) new IOException("IOException while measuring upload to '" + host + "'").initCause(e);
        }

        // For example, 1,638,400 bytes written in 8,000 ms gives 1,638,400 / 8.0 = 204,800 bytes
        // per second.
        uploadRate = Math.round(bytesWritten.longValue() / (elapsedMs.longValue() / 1000d));
    }

}
