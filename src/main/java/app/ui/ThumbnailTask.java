/*
 * Generates thumbnails and an optional preview for one file, then stores the preview in the object
 * cache as its own record. The constructor does all the work, and the getters return empty arrays
 * for missing thumbnail data. Generation first uses the requested preset. On a fatal failure it
 * falls back to generateThumbnails when the preview option is enabled, and to preset 0 otherwise.
 */
package app.ui;

public class ThumbnailTask {
    private ItemRecord previewEntry;

    private final byte[] thumbData;

	private final byte[][] thumbChunks;

	private final ThumbnailGenerator generator;

	public ThumbnailTask(ObjectCache cache, final TaskMonitor task, final String preview, final ReadableFile source, final long time, final boolean contact, int preset, PreviewOption status) throws ImageException, TaskAbortException, RetryableException, FatalException {
		final TaskMonitor progress = (task == null ? new NoopListener() : task);
		generator = new ThumbnailGenerator(source, preview);
		progress.warn(Messages2.getString("AddFileTransaction.thumb", preview));
        try {
            // Checks for cancellation before generating; each fatal fallback checks again.
            progress.check();
            generator.generate(preset, 300000);
		} catch (final FatalException e) {
            progress.check();
            if (status != null && status.isEnabled()) {
                progress.check();
                generator.generateThumbnails(preset,
                        300000, true);
			} else {
                progress.check();
                generator.generate(0, 300000);
			}
		} catch (final RetryableException e) {
            // Try again.
            generator.generate(0, 300000);
        }
        // Only contact mode stores the preview.
        if (contact) {
            previewEntry = createPreview(progress, cache, time, preview, generator.getPreview());
        }
        thumbData = generator.getThumbnailFormats();
        thumbChunks = generator.getThumbnails();
    }

    private ItemRecord createPreview(final TaskMonitor task, final ObjectCache cache, final long time, final String preview, final byte[] data) throws TaskAbortException {

        // No preview means no record.
        if (data == null) {
            return null;
        }
        // Previews over 300000 bytes, the limit also passed to the generator, are logged and not
        // stored.
        if (data.length > 300000) {
            AddFileTransaction2.log.warn("Skipping upload of preview image of " + preview + " because it is too large for a preview: " + Formatter.formatSize(data.length));
            return null;
        }

        final ExternalSource upload = new ExternalSource(time, data);
        task.warn(Messages2.getString("AddFileTransaction.previewImage", preview));
        final PatchSource entry = new PatchSource(data, upload);
        final Content2 source = entry.openReader();
        ((ByteStreamSource) cache.getOrCreate(source)).writeData(upload, entry);

        // The record carries the given time, not the cache's own.
        return new ItemRecord(source, upload.getKey(), time, false);
    }

    public byte[] getPreviewData() {
        return generator.getPreview();
    }

    public int getPreviewWidth() {
        return generator.getSourceWidth();
    }

    public int getPreviewHeight() {
        return generator.getSourceHeight();
    }

    public byte[] getThumbData() {
        return thumbData == null ? new byte[0] : thumbData;
    }

    public byte[][] getThumbChunks() {
        return thumbChunks == null ? new byte[0][] : thumbChunks;
    }

    public ItemRecord getPreviewEntry() {
        return previewEntry;
    }
}
