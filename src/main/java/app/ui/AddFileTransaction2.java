/*
 * Loads one readable item into the object cache and records it as an ItemRecord, optionally first
 * reading metadata and building thumbnails and a preview. The constructor does all the work in
 * order: space check, availability check, metadata, thumbnail, then analyzeFile. The getters only
 * return what it stored. When thumbnailing yields preview data, that preview replaces the item, so
 * the cached content is the preview bytes. analyzeFile picks one of four storage paths by size and
 * a property, and re-reads if the item's modification time moves during the read.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads a file into the cache, together with optional metadata and thumbnails.
 */
public class AddFileTransaction2 {
	/**
	 * Shared with ThumbnailTask, which logs skipped previews through it.
	 */
	static final Logger log = LoggerFactory.getLogger(AddFileTransaction2.class);

	/**
	 * Revision of the analyzed file.
	 */
	private final ItemRecord entry;

	/**
	 * Thumbnail and preview generated for the file.
	 */
	private ThumbnailTask thumbnail;

    /**
     * Metadata read from the item, or null if the step is skipped or the read fails; its width and
     * height may be replaced by the preview's source size.
     */
    private ItemDetails imageInfo;

    /**
     * Metadata IOExceptions and thumbnail ImageExceptions are swallowed, leaving imageInfo or
     * thumbnail null; the other declared exceptions abort the transaction.
     */
    public AddFileTransaction2(ObjectCache cache, final TaskMonitor task, final String preview, ConvertOptions item, final boolean contact, int preset, PreviewOption status) throws IOException, InterruptedException, TaskAbortException, RetryableException, FatalException, CacheFullException2 {
        // True when the nometadata property is absent; only then are metadata, thumbnail and
        // preview produced, and it also gates the contact flag passed on.
        final boolean metaDisabled = AppContext.getApplication().getInfo().getProperty("nometadata") == null;
        // A null monitor becomes a no-op one, so this code and analyzeFile never need null checks.
        final TaskMonitor progress = (task == null ? new NoopListener() : task);
        progress.warn(Messages2.getString("AddFileTransaction.loadingof", preview));
        // Frees cache space before anything is written; a CacheFullException2 from here ends the
        // transaction.
        if (item.shouldEnsureSpace()) {
            cache.ensureSpace();
        }
        item.checkAvailable();
        if (metaDisabled) {
            try {
                imageInfo = MetadataReader.read(item, preview);
            } catch (IOException e) {
                // Metadata is optional.
            }
            try {
                // The item's current lastModified becomes the timestamp of the stored preview
                // record.
                thumbnail = new ThumbnailTask(cache, progress, preview, item, item.lastModified(), metaDisabled && contact, preset, status);
                // A non-null preview swaps the item for a BlobItem with the same name and time, so
                // analyzeFile stores the preview bytes instead of the original content.
                if (thumbnail.getPreviewData() != null) {
                    // Replace image with preview.
                    item = new BlobItem(item.getName(), item.lastModified(), thumbnail.getPreviewData());
                    final int width = thumbnail.getPreviewWidth();
                    final int height = thumbnail.getPreviewHeight();
                    // Dimensions are copied only into CloudDetails metadata and only when both are
                    // positive; otherwise the values MetadataReader found stay.
                    if (imageInfo instanceof CloudDetails && width > 0 && height > 0) {
                        ((CloudDetails) imageInfo).setWidth(width);
                        ((CloudDetails) imageInfo).setHeight(height);
                    }
                }
            } catch (ImageException e) {
                // Thumbnail is optional.
            }
        }
        // Debug mode allows no retries; otherwise the item may be re-read up to three times if it
        // changes during reading.
        entry = analyzeFile(progress, cache, item, Flags.debugMode ? 0 : 3);
    }

	/**
	 * True only for flag 0, and only while Flags.flagTwo is off.
	 */
	public static boolean isDefaultFlag(final byte flag) {
		return !Flags.flagTwo && flag == 0;
	}

	/**
	 * @return Bytes of thumbnail data.
	 */
	public byte[] getThumbData() {
        // Empty rather than null when no thumbnail was made, so callers need no null check.
        return thumbnail == null ? new byte[0] : thumbnail.getThumbData();
	}

	public byte[][] getThumbChunks() {
        return thumbnail == null ? new byte[0][] : thumbnail.getThumbChunks();
	}

	public ItemDetails getImageInfo() {
		return imageInfo;
	}

	/**
	 * @return Revision of the preview image, or null.
	 */
	public ItemRecord getThumbnailEntry() {
		// Null both when no thumbnail was made and when ThumbnailTask built no preview record.
		return thumbnail == null ? null : thumbnail.getPreviewEntry();
	}

    /**
     * Reads the item into storage once and returns its content reference, key and the modification
     * time seen before reading. It recurses with retries - 1 when that time changes, so at most
     * retries + 1 reads happen.
     */
    private static ItemRecord analyzeFile(final TaskMonitor task, final ObjectCache cache, final ConvertOptions item, final int retries) throws IOException, InterruptedException, TaskAbortException {
		// Get metadata.
		final long time = item.lastModified();
		final Key2 key;
		final Content2 source;
		try {
			task.warn(Messages2.getString("AddFileTransaction.task.analyze", item.getName())); //$NON-NLS-1$
			final long size = item.getSize();
            
            // Use an inline content if small enough.
            if (size <= 4096L) {
                // Progress total is twice the size in KiB, rounded down; 4096 bytes gives 8 and
                // 300000 bytes gives 585.
                task.setTotal((int) (2L * size / 1024L));
                final byte[] data = StreamUtils.readAll(item.openContentStream());
                // A byte count differing from the reported size is handled by the catch below,
                // which retries or reports the file as changed.
                if (data.length != size) {
                    throw new SizeMismatchException(data.length, size);
                }
                // Items up to 4096 bytes are kept inline in the returned content; this branch
                // makes no cache entry.
                final ExternalSource upload = new ExternalSource(item, data);
                source = new InlineContent(upload.getKey(), data);
                key = upload.getKey();
            } else if (size <= 300000L) {
                // Items up to 300000 bytes are read fully into memory and written through a
                // PatchSource into the cache entry for its reader.
                task.setTotal((int) (2L * size / 1024L));
                final byte[] data = StreamUtils.readAll(item.openContentStream());
                if (data.length != size) {
                    throw new SizeMismatchException(data.length, size);
                }
                final ExternalSource upload = new ExternalSource(item, data);
                task.warn(Messages2.getString("AddFileTransaction.encrypt", item.getName())); //$NON-NLS-1$
                final PatchSource entry = new PatchSource(data, upload);
                source = entry.openReader();
                ((ByteStreamSource) cache.getOrCreate(source)).writeData(upload, entry);
                key = upload.getKey();
            } else if (useBlobs()) {
                final ExtendedBlobCache level = Services2.getHost().getExecutor();
                final InputStream in = item.openContentStream();
                try {
                    final BlockInputStream release = new BlockInputStream(in);
                    // Reads pass through a counting wrapper that reports progress to the task, and
                    // the block range comes from storing the stream through the executor.
                    final BlockRange blockKey = release.withBlocks(level.open(new CountingInputStream(release, task, 512), null).getParent());
                    source = new ContentRef(blockKey, ElementKey.ROOT_SEVEN_ZERO, Digest2.EMPTY);
                    // If file is on local disk, set its location there.
                    if (item instanceof FileItem2) {
                        ((BlockCacheContent) cache.getOrCreate(source)).setFile(new File(((FileItem2) item).getPath()));
                    }
                    // Here the key comes from the block stream after the stream has been fully
                    // consumed.
                    key = release.getStats();
                } finally {
                    // The input stream is closed even when storing fails.
                    in.close();
                }
            } else {
                // Any other large item streams through a PatchSource that works in the cache
                // directory and is sized by the upload.
                final ExternalSource upload = new ExternalSource(item, size, task);
                final DownloadConfig index = new DownloadConfig(upload.getSize());
                task.warn(Messages2.getString("AddFileTransaction.encrypt", item.getName())); //$NON-NLS-1$
                final PatchSource release = new PatchSource(cache.getCacheDir(), index, upload, item, task);
                source = release.openReader();
                ((ByteStreamSource) cache.getOrCreate(source)).writeData(upload, release);
                key = upload.getKey();
			}
			// Compares with the time taken before reading; a change means the stored bytes may mix
			// old and new content.
			if (time != item.lastModified()) {
				// Retry if the file changed while being read, except in debug mode.
				if (!Flags.debugMode && retries > 0) {
					// With retries 3, the calls go 2, 1, 0; a further change at 0 throws.
					return analyzeFile(task, cache, item, retries - 1);
				}
				throw new IOException(Messages2.getString("AddFileTransaction.FileChanged", item.getName())); //$NON-NLS-1$
			}
			return new ItemRecord(source, key, time, false);
		} catch (final SizeMismatchException e) {
			// A size mismatch is retried only if the modification time also changed; with an
			// unchanged time it fails at once.
			if (time != item.lastModified() && retries > 0) {
				return analyzeFile(task, cache, item, retries - 1);
			}
			// The mismatch stays attached as the cause of the reported IOException.
			throw (IOException) new IOException(Messages2.getString("AddFileTransaction.FileChanged", item.getName())).initCause(e); //$NON-NLS-1$
		}
	}

	/**
	 * Any value of the blobs property, even an empty one, turns the block-store branch on.
	 */
	private static boolean useBlobs() {
        return AppContext.applicationInfo.getProperty("blobs") != null;
    }

	/**
	 * @return Revision of the analyzed file.
	 */
	public ItemRecord getEntry() {
        return entry;
    }
}
