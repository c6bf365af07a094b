/*
 * Creates a file element inside a folder as one transaction and keeps the results needed after
 * commit. The static create methods check the size limit and make cache space if asked. They then
 * let AddFileTransaction2 prepare the entry, thumbnail and image data, which the private
 * constructor stores. performWork runs with the folder locked and the handlers from addHandlers
 * registered. It settles name clashes, builds the FileElement and its Thumbnail rows, and
 * activates the node. onCommit schedules link and cloud-sync follow-ups. readBody and writeBody
 * carry catalog, revisionNumber, createdId, fileState and bundle as id-tagged fields.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import lombok.SneakyThrows;

/**
 * This operation creates a file within a container.
 */
public class AddFileTransaction extends Transaction2 {
	/**
	 * Key of the node built in performWork; onCommit pairs it with getOwner() to reload that node,
	 * and it is serialized when non-null.
	 */
	private ElementKey createdId;
	private Catalog catalog;
	/**
	 * Result of node.activate; when non-null, onCommit hands it to LinkScheduler.
	 */
	private Link2 fileState;
	private Bundle bundle;
	private int revisionNumber;

	private Name file;
	private boolean hidden;
	private boolean overwrite;
	/**
	 * chunks[i] and tags[i] together make one Thumbnail; the constructor asserts that tags is
	 * non-null and the same length whenever chunks is non-null.
	 */
	private byte[][] chunks;
	private byte[] tags;
	private Long timestamp;

	private ItemDetails details;
	private TaskMonitor monitor;
	private TimestampTracker timestampTracker;
	private ItemRecord revision;
	private ItemRecord thumbRevision;

	private ChangeTracker changeTracker;
	private TargetMatcher targetMatcher;
	private boolean hasEntries;

	/**
	 * Delegates with previewSize 0 and a null preview format.
	 */
	public static AddFileTransaction create(AccessControl quota,
			LinkedFolder en, Long timestamp, Name file,
			ConvertOptions options, TaskMonitor monitor, boolean overwrite) {
		return create(quota, en, timestamp, file, options,
				monitor, 0, null, overwrite);
	}

	/**
	 * Creates the transaction, preparing the entry and thumbnail data of the file.
	 */
	@SneakyThrows
	public static AddFileTransaction create(AccessControl quota,
			LinkedFolder en, Long timestamp, Name file,
			ConvertOptions options, TaskMonitor monitor,
			int previewSize, PreviewOption previewFormat, boolean overwrite) {

		// Oversized input is rejected before any cache or preparation work, and the exception
		// carries the name from options.
		if (options.getSize() > 15032385536L)
			throw new ExceededMaxFileSizeException(options
					.getName());

		final ObjectCache objectCache = Services2.getHost().getFileCache();
		// Space in the file cache is made only when the options ask for it.
		if (options.shouldEnsureSpace())
			objectCache.ensureSpace();

		// The prepared entry, thumbnail entry, thumbnail chunks, thumbnail data and image info
		// become revision, thumbRevision, chunks, tags and details of the new transaction.
		AddFileTransaction2 prepared = new AddFileTransaction2(objectCache,
				monitor, file.getName(), options, true, previewSize,
				previewFormat);

		return new AddFileTransaction(quota, en, timestamp, file, prepared
				.getEntry(), prepared.getThumbnailEntry(), prepared.getThumbChunks(),
				prepared.getThumbData(), prepared.getImageInfo(), options.isHidden(),
				overwrite, monitor);
	}

	private AddFileTransaction(AccessControl quota, LinkedFolder en, Long timestamp,
			Name file, ItemRecord revision,
			ItemRecord thumbRevision, byte[][] chunks, byte[] tags,
			ItemDetails details, boolean hidden, boolean overwrite,
			TaskMonitor monitor) {

		super(en);
		assert (chunks == null
				|| (tags != null && chunks.length == tags.length));

		// Per-instance result sink returned by getResultSink, built from the quota and the current
		// network's local peer.
		this.bundle = new Bundle(quota, DataApplication.currentNetwork().getLocalPeer());
		this.file = file;
		this.timestampTracker = new TimestampTracker(en.key());
		this.revision = revision;
		this.hidden = hidden;
		this.chunks = chunks;
		this.tags = tags;
		this.thumbRevision = thumbRevision;
		this.details = details;
		this.timestamp = timestamp;
		this.overwrite = overwrite;
		this.monitor = monitor;

		changeTracker = new ChangeTracker();
		targetMatcher = new TargetMatcher(this, file, en.key(), file);
	}

	/**
	 * Base handlers go in first, then the name matcher, the timestamp tracker and the change
	 * tracker that performWork uses.
	 */
	protected void addHandlers(ArrayList map) {
		super.addHandlers(map);
		map.add(targetMatcher);
		map.add(timestampTracker);
		map.add(changeTracker);
	}

	public ElementKey[] getExtraKeys() {
		return null;
	}

	@Override
	protected void performWork(final ExtrasHolder kj) throws CancelledException,
			NameExistsException, ProcessException, ElementNeverExistedException, ElementDeletedException, ElementException {
		// A monitor abort is turned into CancelledException before the folder is touched, so
		// nothing is changed.
		if (monitor != null)
			try {
				monitor.check();
			} catch (TaskAbortException e) {
				throw new CancelledException();
			}
		// The first original lock is the folder given to super(en) in the constructor.
		final LinkedFolder en = (LinkedFolder) kj.getOriginalLocks()[0];

		// There are three outcomes. An existing name without overwrite fails. An existing name
		// with overwrite is removed from the index first. If no name exists but findFreeSlot still
		// returns a key, that key is reported as a clash.
		final ElementKey existing = en.findKey(file);
		if (existing != null) {
			if (!overwrite) {
				throw new NameExistsException(existing);
			} else {
				en.getIndex().removeByName(existing);
			}
		} else {
			final ElementKey noded = targetMatcher.findFreeSlot(en, file);
			if (noded != null) throw new NameExistsException(noded);
		}

		final FileElement node = new FileElement(en, kj, file, hidden,
				timestampTracker);
		targetMatcher.addItem(en, file, node.key());

		kj.addExtra(node);

		// The caller's timestamp wins; without one the tracker's current time is used.
		en.bindParent(getStorage(), getSelf(), timestamp != null ? timestamp
				.longValue() : timestampTracker.getCurrentTime());

		createdId = node.key();

		// Each chunk becomes a Thumbnail whose key is added to the node's access rights.
		if (chunks != null && chunks.length > 0) {
			// The loop runs over tags.length, which the constructor's assert ties to
			// chunks.length.
			for (int i = 0; i < tags.length; i++) {
				final Thumbnail row = new Thumbnail(node, chunks[i], tags[i]);
				node.getAccessRights().addChild(row.key());
				kj.addExtra(row);
			}
		}

		fileState = node.activate(bundle, getStorage(), getSelf(),
				changeTracker, revision, thumbRevision, details);
		// Captured here so getRevisionNumber can answer without the node; it is also always
		// serialized.
		revisionNumber = node.getRevision();
		// A catalog exists only for public nodes; otherwise getEventSink returns null.
		if (node.isPublic()) {
			catalog = new Catalog(true);
			catalog.run(node, true);
		}
		// Locks are added for the new node only when it is locally readable.
		if (node.isLocallyReadable())
			addLocks(node, kj);
	}

	protected Bundle getResultSink() {
		return bundle;
	}

	/**
	 * file is not restored by readBody, so a deserialized instance shows the generic text.
	 */
	public String getName() {
		return file == null ? Messages2
				.getString("AddFileTransaction.6") : Messages2
				.getString("AddFileTransaction.addingof", file.getName());
	}

	protected BaseMessage getEventSink() {
		return catalog;
	}

	public ElementKey getCreatedId() {
		return createdId;
	}

	public int getRevisionNumber() throws StoreException, TaskAbortException {
		return this.revisionNumber;
	}

	@Override
	public void onCommit(TransactionLocks kt, TransactionBundle ka) {
		super.onCommit(kt, ka);
		try {
			final KeyPair backup = new KeyPair(getOwner(), createdId);
			if (fileState != null)
				LinkScheduler.scheduleLink(getOwner(), fileState);

			// Sync is scheduled only when the bundle has a header with peer updates; hasEntries
			// records whether those updates carry extras.
			if (ka.getHeader() != null && ka.getHeader().getPeerUpdates() != null) {
				final FileElement node = (FileElement) Services2.getManager()
						.getDispatcher().load(null, backup);
				hasEntries = !ka.getHeader().getPeerUpdates().getExtras()
						.isEmpty();
				CloudSyncScheduler.scheduleAll(new FileSizeMessage(node.getOwnerKey()
						.toLong(), node.getKind(), node.getSize(), hasEntries));
			}
		} catch (ElementException e) {
			// ignore
		}
	}

	@Override
	public short getType() {
		return 116;
	}

	public AddFileTransaction() {
	}

	// Fields are tagged by id; unknown ids are handed to the base class.
	@Override
	public int readBody(ByteBuffer buffer) {
		// Base fields come first, then a count byte. Each field is a chunk length, an int id and a
		// body. skipChunkRemainder realigns the buffer after every field, whether it was read or
		// handed to addChunk.
		int level = super.readBody(buffer);
		byte fieldCount = buffer.get();
		for (int i = 0; i < fieldCount; i++) {
			int size = Codec2.readChunkLength(buffer);
			int fieldId = buffer.getInt();
			int position = buffer.position();
			switch (fieldId) {
			case -1420601579:
				catalog = (Catalog) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buffer);
				break;
			case -133575103:
				revisionNumber = Codec2.readInt(buffer);
				break;
			case 106079:
				createdId = ElementKey.read(buffer);
				break;
			case 3496543:
				bundle = (Bundle) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buffer);
				break;
			case 2008008404:
				fileState = Link2.read(buffer);
				break;
			default:
				addChunk(buffer, size, fieldId, level);
				break;
			}
			skipChunkRemainder(buffer, position, size, fieldId);
		}
		return level + 1;
	}

	@Override
	public int writeBody(ByteBuffer buffer) {
		// Each present field gets a header placeholder that patchLength fills after its body, and
		// writeLevels writes totalCount at start. For example, with catalog and fileState null but
		// createdId and bundle set, totalCount is 0+1+1+1 = 3.
		int level = super.writeBody(buffer);
		byte fieldCount = 0;
		int start = writePlaceholder(buffer);
		if (catalog != null) {
			fieldCount++;
			int field = writeHeaderPlaceholder(buffer, -1420601579);
			catalog.toBytes(buffer);
			patchLength(buffer, field);
		}
		// revisionNumber is always written, so the count starts one above the optional fields already
		// written.
		byte totalCount = (byte) (fieldCount + 1);
		int revisionField = writeHeaderPlaceholder(buffer, -133575103);
		Codec2.writeInt(revisionNumber, buffer);
		patchLength(buffer, revisionField);
		if (createdId != null) {
			totalCount++;
			int field = writeHeaderPlaceholder(buffer, 106079);
			createdId.toBytes(buffer);
			patchLength(buffer, field);
		}
		if (fileState != null) {
			totalCount++;
			int field = writeHeaderPlaceholder(buffer, 2008008404);
			fileState.toBytes(buffer);
			patchLength(buffer, field);
		}
		if (bundle != null) {
			totalCount++;
			int field = writeHeaderPlaceholder(buffer, 3496543);
			bundle.toBytes(buffer);
			patchLength(buffer, field);
		}
		writeLevels(buffer, totalCount, start, level);
		return level + 1;
	}
}
