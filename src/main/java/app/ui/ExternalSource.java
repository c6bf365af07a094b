package app.ui;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The plain content of a file that lives outside the cache: a file on disk, or bytes held in
 * memory. Its key is derived from the SHA-256 hash of the content, and the same key is the cipher
 * that turns the content into its stored form. Serialized as: kind byte (1 file, 2 memory), the
 * path or the bytes, size, last modified time, then the key after a presence byte (a file kept for
 * a blob, ExtIndex.store, has none).
 */
public class ExternalSource implements ByteWritable {

    private static final Logger log = LoggerFactory.getLogger(ExternalSource.class);

    private static final byte KIND_FILE = 1;
    private static final byte KIND_MEMORY = 2;

    private String path;
    private byte[] data;
    private long size;
    private long lastModified;
    private Key2 key;
    private transient RandomAccessFile raf;

    /** Bytes held in memory, for example a generated preview made at time. */
    public ExternalSource(long time, byte[] data) {
        this.data = data;
        this.size = data.length;
        this.lastModified = time;
        this.key = new DerivedKey(hash(data));
    }

    /** The already read content of item. */
    public ExternalSource(ConvertOptions item, byte[] data) {
        this(item.lastModified(), data);
        this.path = item.getPath();
    }

    /** The content of item, read once to compute its key; size is the expected length. */
    public ExternalSource(ConvertOptions item, long size, ProgressListener2 task) throws IOException, SizeMismatchException {
        this(item, size, (TaskMonitor) null);
    }

    /** As above; the monitor is told of each kilobyte read and may abort the reading. */
    public ExternalSource(ConvertOptions item, long size, TaskMonitor task) throws IOException, SizeMismatchException {
        this.path = item.getPath();
        this.size = size;
        this.lastModified = item.lastModified();
        if (path == null) {
            // without a path the content can only be kept in memory
            this.data = readAll(item);
            if (data.length != size)
                throw new SizeMismatchException(data.length, size);
            this.key = new DerivedKey(hash(data));
        } else {
            this.key = new DerivedKey(hashStream(item, size, task));
        }
    }

    /** A file on disk whose key is already known. */
    public ExternalSource(File file, Key2 key) throws IOException {
        this.path = file.getPath();
        this.size = file.length();
        this.lastModified = file.lastModified();
        this.key = key;
    }

    protected ExternalSource(ByteBuffer buf) {
        byte kind = buf.get();
        if (kind == KIND_FILE) {
            byte[] p = new byte[buf.getShort() & 0xFFFF];
            buf.get(p);
            path = new String(p, StandardCharsets.UTF_8);
        } else if (kind == KIND_MEMORY) {
            data = new byte[buf.getInt()];
            buf.get(data);
        } else {
            throw new IllegalArgumentException("unknown external source kind " + kind);
        }
        size = buf.getLong();
        lastModified = buf.getLong();
        key = buf.get() == 0 ? null : Key2.readKey(buf);
    }

    public static ExternalSource fromBytes(ByteBuffer buf) {
        return new ExternalSource(buf);
    }

    public void toBytes(ByteBuffer buf) {
        if (data == null) {
            byte[] p = path.getBytes(StandardCharsets.UTF_8);
            buf.put(KIND_FILE);
            buf.putShort((short) p.length);
            buf.put(p);
        } else {
            buf.put(KIND_MEMORY);
            buf.putInt(data.length);
            buf.put(data);
        }
        buf.putLong(size);
        buf.putLong(lastModified);
        if (key == null) {
            buf.put((byte) 0);
        } else {
            buf.put((byte) 1);
            key.toBytes(buf);
        }
    }

    /** The key derived from the content. */
    public Key2 getKey() {
        return key;
    }

    /** The cipher that turns the content into its stored form. */
    public Key2 getCipher() {
        return key;
    }

    public Key2 getCodec() {
        return key;
    }

    public long getSize() {
        return size;
    }

    public long getLastModified() {
        return lastModified;
    }

    /** The file's path, as a file: URI when uriSpec is given; null for content in memory. */
    public String getPath(String uriSpec) {
        if (path == null)
            return null;
        if (uriSpec == null)
            return path;
        return new File(path).toURI().toString();
    }

    public void setPath(String path) {
        close();
        this.path = path;
    }

    /** True while the content is still there unchanged in size and time. */
    public boolean isPresent() {
        if (data != null)
            return true;
        File f = new File(path);
        return f.isFile() && f.length() == size && f.lastModified() == lastModified;
    }

    public synchronized void open() throws FileNotFoundException {
        if (data == null && raf == null) {
            if (!isPresent())
                throw new FileNotFoundException(path);
            raf = new RandomAccessFile(path, "r");
        }
    }

    public synchronized void close() {
        if (raf != null) {
            try {
                raf.close();
            } catch (IOException e) {
                log.debug("closing {}", path, e);
            }
            raf = null;
        }
    }

    /** Number of bytes that can be read from offset on. */
    public long getContiguousBytes(long offset) {
        return Math.max(0, size - offset);
    }

    /** Reads up to length plain bytes at offs into dest at doffs; returns the count, -1 at the end. */
    public synchronized int readRaw(byte[] dest, long offs, int doffs, int length) throws IOException {
        if (offs >= size)
            return -1;
        int n = (int) Math.min(length, size - offs);
        if (data != null) {
            System.arraycopy(data, (int) offs, dest, doffs, n);
            return n;
        }
        boolean opened = raf == null;
        open();
        try {
            raf.seek(offs);
            return raf.read(dest, doffs, n);
        } finally {
            if (opened)
                close();
        }
    }

    public int read(byte[] dest, long offs, int doffs, int length) throws IOException {
        return readRaw(dest, offs, doffs, length);
    }

    /** Reads exactly length plain bytes. */
    public void readFully(byte[] dest, long offs, int doffs, int length) throws IOException {
        while (length > 0) {
            int n = readRaw(dest, offs, doffs, length);
            if (n <= 0)
                throw new EOFException(path + ": " + offs + " of " + size);
            offs += n;
            doffs += n;
            length -= n;
        }
    }

    /** Reads the whole content again and returns the key it gives now. */
    public Key2 computeHash() throws IOException {
        MessageDigest md = digest();
        byte[] buf = new byte[65536];
        long offs = 0;
        int n;
        while ((n = readRaw(buf, offs, 0, buf.length)) > 0) {
            md.update(buf, 0, n);
            offs += n;
        }
        return new DerivedKey(md.digest());
    }

    private static MessageDigest digest() {
        try {
            return MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] hash(byte[] data) {
        return digest().digest(data);
    }

    private static byte[] readAll(ConvertOptions item) throws IOException {
        InputStream in = item.openContentStream();
        try {
            return StreamUtils.readAll(in);
        } finally {
            in.close();
        }
    }

    private static byte[] hashStream(ConvertOptions item, long size, TaskMonitor task) throws IOException, SizeMismatchException {
        MessageDigest md = digest();
        long total = 0;
        InputStream in = item.openContentStream();
        try {
            byte[] buf = new byte[65536];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
                total += n;
                if (task != null) {
                    try {
                        task.setTotal(n / 1024);
                    } catch (TaskAbortException e) {
                        throw (IOException) new InterruptedIOException("reading " + item.getPath() + " aborted").initCause(e);
                    }
                }
            }
        } finally {
            in.close();
        }
        if (total != size)
            throw new SizeMismatchException(total, size);
        return md.digest();
    }

    @Override
    public String toString() {
        return "ExternalSource[" + (path != null ? path : "memory") + ", size=" + size + "]";
    }
}
