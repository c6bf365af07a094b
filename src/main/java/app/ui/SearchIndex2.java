/*
 * Keeps the Lucene index for one ElementKey in step with the version that the handler pool reports
 * for it. With a password the index is stored encrypted under baseDir/userId/key, beside a stamp
 * file that holds the version of the last commit; without one it lives in memory and keeps no
 * stamp. refresh schedules a rebuild when no valid version is known, and otherwise dispatches a
 * VersionCheckListener, which leads to a commit, an incremental update or a rebuild. completed and
 * aborted, together with wait and notifyAll on this object, let awaitCompletion block until a
 * commit or an abort.
 */
package app.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.store.RAMDirectory;
import org.apache.lucene.store.transform.TransformedDirectory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SearchIndex2 extends SearchIndex {
	static final Logger log = LoggerFactory.getLogger(SearchIndex2.class);

	/**
	 * Volatile because isComplete and isAborted read these without the lock. aborted is set only
	 * by abort.
	 */
	private volatile boolean completed, aborted;
	/**
	 * A rebuild runs unless another rebuild is under way; an incremental update starts only from
	 * Idle.
	 */
	private IndexingState state = IndexingState.Idle;
	final ItemIndexer updater;
	private final LuceneIndexSink writerHolder;
	private final ElementKey key;
	/**
	 * Version of the last recorded commit. -1 means no valid content, so refresh schedules a
	 * rebuild. VersionCheckListener reads this field directly.
	 */
	int version;
	private int stampFormat;

	/**
	 * stampFile stays null for in-memory indexes, so commit and rebuild then touch no stamp file.
	 */
	private File indexDir, stampFile;
	private final File baseDir;
	/**
	 * Suffix of the fallback directory used when the primary directory cannot be deleted; the next
	 * openIndex moves it back into place.
	 */
	private final String backupSuffix = ".1";
	private final String password;

	/**
	 * Static and keyed by ElementKey, so a writer registered by any instance for the same key is
	 * closed before a new one is created.
	 */
	private static HashMap writers = new HashMap();

	public SearchIndex2(ElementKey key, IndexScope scope,
			StateStore stateThread, String password) {
		this.scope = scope;
		this.key = key;
		this.baseDir = stateThread.getIndex().getIndicesDir();
		this.password = password;
		stampFile = null;

		openIndex();

		completed = false;
		aborted = false;

		writerHolder = new LuceneIndexSink(this, scope);
		updater = new ItemIndexer(writerHolder, key);
	}

	private void openIndex() {
		try {
			version = -1;
			if (password != null) {

				EncryptingStoreTransformer encryptor = new EncryptingStoreTransformer(
						key.describe(), password);
				DecryptingReadTransformer decryptor = new DecryptingReadTransformer(
						key.describe(), password);

				ElementKey ownerKey = Services2.getConfig().getUserId();

				String prefix = ownerKey.toString() + "/" + key.toString();
				this.indexDir = new File(baseDir, prefix);
				final File backupDir = new File(baseDir, prefix + backupSuffix);
				// A leftover backup directory takes priority: the primary is deleted and the
				// backup renamed into its place, and if the rename fails the backup is deleted as
				// well.
				if (backupDir.exists()) {
					FileUtil.deleteTree(indexDir, null);
					if (!backupDir.renameTo(indexDir)) {
						FileUtil.deleteTree(backupDir, null);
					}

				}

				stampFile = new File(indexDir, "stamp");
				if (stampFile.canRead()) {
					try {
						final FileInputStream fileIn = new FileInputStream(
								stampFile);
						try {
							final ObjectInputStream objIn = new ObjectInputStream(
									fileIn);
							try {
								// The stamp holds a format marker and then the version. Any marker
								// other than 7, the value commit writes, leaves version at -1.
								this.stampFormat = objIn.readInt();
								if (stampFormat == 7) {
									this.version = objIn.readInt();
								}
							} catch (IOException e) {
								log.debug("Could not read stamp file.");
							} finally {
								objIn.close();
							}
						} finally {
							fileIn.close();
						}
					} catch (IOException e) {
						log.debug("Could not read stamp file.");
					}
				}

				if (version == -1) {
					// index is not valid
					FileUtil.deleteTree(indexDir, null);
				}
				NoSyncFSDirectory directory;
				// If the directory cannot be opened, it is deleted and opened once more; a second
				// failure propagates.
				try {
					indexDir = new File(baseDir, prefix);
					directory = new NoSyncFSDirectory(indexDir);
				} catch (FileNotFoundException e) {
					FileUtil.deleteTree(indexDir, null);
					directory = new NoSyncFSDirectory(indexDir);
				}
				// Allows five attempts in all: retries is tested before it is decremented, so the
				// fifth failure, seen with retries at 0, is rethrown.
				int retries = 4;
				boolean success = false;
				while (!success) {
					try {
						open(new TransformedDirectory(directory, encryptor,
								decryptor), null);
						success = true;
					} catch (IOException e) {
						if (retries-- == 0) {
							throw e;
						}
						// Before the next attempt the writer is closed, or the directory lock is
						// forced open if closing fails, and the index is deleted. If deletion
						// fails, the next attempt uses the backup-suffixed path.
						try {
							try {
								closeWriter();
							} catch (IOException ex) {
								IndexWriter.unlock(directory);
							}
							if (FileUtil.deleteTree(indexDir, null)) {
								indexDir = new File(baseDir, prefix);
								stampFile = new File(indexDir, "stamp");
							} else {
								indexDir = new File(baseDir, prefix + backupSuffix);
								stampFile = new File(indexDir, "stamp");
							}
						} catch (Exception ex) {
							indexDir = new File(baseDir, prefix + backupSuffix);
						}
						directory = new NoSyncFSDirectory(indexDir);
					}
				}

			} else {
				// An in-memory index starts empty on every open.
				open(new RAMDirectory(), null);
			}
		} catch (Throwable thrown) {
			// sneakyThrow throws by itself; the throw statement only satisfies the compiler, and
			// the original Throwable, checked or not, propagates unchanged.
			throw sneakyThrow(thrown);
		}
	}

	public ElementKey getKey() {
		return key;
	}

	public boolean isIncrementalUpdate() {
		if (state == IndexingState.IncrementalUpdate)
			return true;
		else
			return false;
	}

	@Override
	protected IndexWriter createWriter(boolean create) {
		final IndexWriter old;
		synchronized (writers) {
			old = (IndexWriter) writers.remove(key);
		}
		if (old != null) {
			try {
				old.close();
			} catch (IOException e) {
			}
		}
		final IndexWriter writer = super.createWriter(create);
		synchronized (writers) {
			writers.put(key, writer);
		}
		return writer;
	}

	@Override
	protected synchronized void closeWriter() throws IOException {
		super.closeWriter();
		synchronized (writers) {
			writers.remove(key);
		}
	}

	public void onError(Exception e) {
		// An error during an incremental update falls back to a full rebuild. Otherwise, once the
		// updater is idle, commit(-1) stores -1 as the version, so the next open deletes the
		// index.
		if (state == IndexingState.IncrementalUpdate) {
			rebuild();
		} else {
			abortUpdate();
			try {
				updater.awaitIdle();
				commit(-1);

			} catch (InterruptedException ex) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * A new run starts only after the previous one completed or while the updater is idle. With
	 * wait set, the call blocks until a commit or an abort, and an interrupt restores the thread's
	 * flag.
	 */
	public synchronized void refresh(boolean wait) {
		if (aborted) {
			// no refresh for aborted indexes
			return;
		}
		log.debug("Refreshing index:" + key.toString());
		if (completed || !updater.isRunning()) {
			completed = false;
			if (version < 0) {
				OverdueWatcher.INSTANCE.scheduleDelayed(0L, new RebuildTask(this));
			} else {
				startIncrementalUpdate();
			}
		}
		if (wait) {
			try {
				awaitCompletion();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * A call made while a rebuild is already in progress returns at once. The writer is reset only
	 * after the aborted updater is idle.
	 */
	final void rebuild() {
		synchronized (this) {
			if (state == IndexingState.Rebuild)
				return;
			state = IndexingState.Rebuild;
		}
		log.debug("Rebuild index from scratch:" + key.toString());
		abortUpdate();
		try {
			updater.awaitIdle();
			synchronized (this) {
				version = -1;
				if (stampFile != null) {
					stampFile.delete();
				}
				try {
					// If reopening fails with an IOException or a Lucene assertion, the directory
					// is deleted and openIndex creates a fresh one.
					reopenWriter();
				} catch (IOException e) {
					FileUtil.deleteTree(indexDir, null);
					openIndex();
				} catch (AssertionError e) {
					FileUtil.deleteTree(indexDir, null);
					openIndex();
				}
				notifyAll();
			}
			// Indexing continues in the updater after this call returns, but state goes back to
			// Idle when this call ends, not when indexing finishes.
			updater.startIndexing();
		} catch (InterruptedException ie) {
			Thread.currentThread().interrupt();
		} catch (Exception e) {
			log.warn("Could not reset index", e);
			abortUpdate();
		} finally {
			synchronized (this) {
				state = IndexingState.Idle;
			}
		}
	}

	/**
	 * The reply goes to VersionCheckListener, which picks a commit, an incremental update or a
	 * rebuild.
	 */
	private void startIncrementalUpdate() {
		synchronized (this) {
			if (state != IndexingState.Idle)
				return;
			state = IndexingState.IncrementalUpdate;
		}

		Services2.getManager().getHandlerPool().dispatch(
				new VersionCheckListener(this), key);

	}

	final void runIncrementalUpdate() {
		// A rebuild that set its state in the meantime makes this call return without doing
		// anything.
		synchronized (this) {
			if (state != IndexingState.IncrementalUpdate)
				return;
			assert !updater.isRunning();
		}
		log.debug("Incremental update of index:" + key.toString());
		updater.reInit();
		Services2.getManager().getHandlerPool().dispatch(
				new IncrementalChangeListener(this), key, version);

	}

	private void abortUpdate() {
		updater.abort();
		try {
			closeWriter();
		} catch (IOException e) {
		}
	}

	/**
	 * An index that already completed is not marked aborted, so later refreshes still work;
	 * waiting threads are woken in both cases.
	 */
	public synchronized void abort() {
		abortUpdate();
		if (!completed) {
			aborted = true;
		}
		notifyAll();
	}

	public boolean isComplete() {
		return completed;
	}

	public boolean isAborted() {
		return aborted;
	}

	/**
	 * Once the index is completed, a call only resets state to Idle. Otherwise it commits, closes
	 * the writer and records the stamp. An aborted index gets version -1 and no stamp file;
	 * otherwise version becomes the stamp, written after the marker 7. Without a stamp file,
	 * version is left unchanged.
	 */
	public synchronized void commit(int stamp) {
		if (!completed) {
			try {
				// Allows one retry: a second AssertionError is rethrown and handled by the Error
				// branch below.
				int retriesLeft = 1;
				boolean done = false;
				while (!done) {
					try {
						commit();
						done = true;
					} catch (AssertionError e) {
						if (retriesLeft-- == 0) {
							log.error(
									"Error in lucene (on commit). "
											+ key.describe() + ". Giving up.",
									e);
							throw e;
						} else {
							log.error("Error in lucene (on commit). "
									+ key.describe() + "(" + retriesLeft
									+ " retries left)", e);
						}
					}
				}

				if (log.isDebugEnabled()) {
					log.debug("Indexing finished. Indexed " + key.describe()
							+ ":" + getNumDocs() + " items. "
							+ updater.toString());
				}

				closeWriter();

				try {
					if (aborted) {
						version = -1;
						if (stampFile != null) {
							stampFile.delete();
						}
					} else {
						if (stampFile != null) {
							version = stamp;
							final FileOutputStream fileOut = new FileOutputStream(
									stampFile);
							try {
								final ObjectOutputStream objOut = new ObjectOutputStream(
										fileOut);
								try {
									objOut.writeInt(7);
									objOut.writeInt(stamp);
								} finally {
									objOut.close();
								}
							} catch (IOException e) {
								log
										.debug("Could not write stamp file for index:"
												+ key.describe());
							} finally {
								fileOut.close();
							}
						}
					}
				} catch (IOException e) {
					log.debug("Could not write stamp file for index:"
							+ key.describe());
					if (stampFile != null) {
						stampFile.delete();
					}
				}

				// Set even when the stamp write failed; only a failing commit or close reaches the
				// branches below.
				completed = true;

			} catch (IOException e) {
				if (log.isDebugEnabled()) {
					log.warn("Could not commit index: " + key.describe(), e);
				} else {
					log.warn("Could not commit index: " + key.describe());
				}
				version = -1;
				if (stampFile != null) {
					stampFile.delete();
				}
				// During an incremental update, a failed commit leaves completed false, so waiters
				// keep waiting while a rebuild is scheduled. In any other state the index is
				// marked completed anyway.
				if (state == IndexingState.IncrementalUpdate) {
					// try to rebuild index from scratch
					log
							.info("Trying to rebuild from scratch.("
									+ key.describe() + ")");
					OverdueWatcher.INSTANCE.schedule(0L, 10, new RebuildRetryTask(this));
				} else {
					completed = true;
				}
			} catch (Error e) {
				log.error("Could not commit index. @tobias.", e);
				version = -1;
				if (stampFile != null) {
					stampFile.delete();
				}
				if (state == IndexingState.IncrementalUpdate) {
					// try to rebuild index from scratch
					log
							.info("Trying to rebuild from scratch.("
									+ key.describe() + ")");
					OverdueWatcher.INSTANCE.schedule(0L, 10, new TaskRunner(this));
				} else {
					completed = true;
				}
			}
			notifyAll();
		}
		state = IndexingState.Idle;
	}

	public synchronized void awaitCompletion() throws InterruptedException {
		// The loop rechecks the flags, because rebuild also calls notifyAll without setting either
		// flag.
		while (!(completed || aborted)) {
			wait();
		}
	}

	/**
	 * Throws when the index has no open reader, so a search skips this index.
	 */
	public void checkState() throws IOException {
		if (getIndexReader() == null) {
			throw new IOException("Index not open: " + key.describe());
		}
	}

	public int getDocumentCount() {
		// Needs an open reader; checkState is the call that tests for one.
		return getIndexReader().numDocs();
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
