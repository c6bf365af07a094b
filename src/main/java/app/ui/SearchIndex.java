/*
 * Wraps a Lucene index stored in a Directory. Writes go through one lazily created IndexWriter,
 * guarded by this object's monitor, while searches use an IndexReader and IndexSearcher guarded by
 * the public lock. open must run first: it stores the directory, loads the stop words shared by
 * all instances, creates the writer and opens the reader. Added documents become searchable only
 * after commit followed by refreshReader. IOExceptions are rethrown unchecked, and writer failures
 * try to release the directory's write lock first.
 */
package app.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.CharArraySet;
import org.apache.lucene.analysis.PerFieldAnalyzerWrapper;
import org.apache.lucene.analysis.StopAnalyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.SerialMergeScheduler;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.store.AlreadyClosedException;
import org.apache.lucene.store.Directory;
import org.apache.lucene.util.Version;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SearchIndex {
    private static final Logger log = LoggerFactory.getLogger(SearchIndex.class);
    private Directory directory;
    protected IndexWriter writer;
    /**
     * Read-only reader; replaced together with searcher, under lock.
     */
    private IndexReader reader;
    private IndexSearcher searcher;
    /**
     * Shared by all instances and built once; null until the first loadStopWords call.
     */
    private static Object[] stopWords;
    private static Object stopWordsLock;
    protected IndexScope scope;
    /**
     * Callers using getIndexReader or getIndexSearcher can hold this to keep refreshReader from
     * closing those objects mid-search.
     */
    public final Object lock;

    protected SearchIndex() {
        this.lock = new Object();
    }

    protected void open(Directory directory, Collection collection) throws IOException {
        try {
            this.directory = directory;
            // Stop words must be loaded before the writer, because createWriter builds its
            // analyzer from them; otherwise the stop set would be empty.
            SearchIndex.loadStopWords(collection);
            // Creating the writer commits an empty index if none exists, so the reader below has
            // something to open.
            this.writer();
            Object lockObject = this.lock;
            synchronized (lockObject) {
                this.reader = IndexReader.open(directory, true);
                this.searcher = new IndexSearcher(this.reader);
            }
        }
        catch (IOException iOException) {
            // The same IOException is rethrown, as the method already declares.
            throw SearchIndex.<RuntimeException>sneakyThrow(iOException);
        }
    }

    protected IndexWriter createWriter(boolean create) {
        try {
            IndexWriterConfig indexWriterConfig = new IndexWriterConfig(Version.LUCENE_31, SearchIndex.createAnalyzer());
            // true wipes any existing index; false appends to it or creates a new one.
            indexWriterConfig.setOpenMode(create ? IndexWriterConfig.OpenMode.CREATE : IndexWriterConfig.OpenMode.CREATE_OR_APPEND);
            // Merges run on the calling thread instead of a background thread.
            indexWriterConfig.setMergeScheduler(new SerialMergeScheduler());
            long l = Math.round(Runtime.getRuntime().freeMemory() / 1024 / 1024);
            log.debug("Free memory: " + l);
            // Half the free heap in MB, floored at Lucene's default and capped at 2048. For
            // example, 600 MB free gives 300, 8000 MB gives the 2048 cap, and 10 MB falls back to
            // the default.
            indexWriterConfig.setRAMBufferSizeMB(Math.min(Math.max(l / 2, IndexWriterConfig.DEFAULT_RAM_BUFFER_SIZE_MB), 2048.0));
            IndexWriter indexWriter = new IndexWriter(this.directory, indexWriterConfig);
            // An empty index is committed at once so readers can open it.
            if (indexWriter.maxDoc() == 0) {
                indexWriter.commit();
            }
            return indexWriter;
        }
        catch (IOException iOException) {
            try {
                // Releases a write lock left by the failed open so later attempts are not blocked.
                IndexWriter.unlock(this.directory);
            }
            catch (Exception exception) {
                // ignored, the original error is rethrown
            }
            throw SearchIndex.<RuntimeException>sneakyThrow(iOException);
        }
    }

    /**
     * Replaces the writer with one in CREATE mode, discarding every document; the reader keeps its
     * old view until refreshReader.
     */
    protected synchronized void reopenWriter() throws IOException {
        this.closeWriter();
        this.writer = this.createWriter(true);
    }

    private static void loadStopWords(Collection collection) {
        Object lockObject = stopWordsLock;
        synchronized (lockObject) {
            // Only the first call builds the set; later calls ignore their collection.
            if (stopWords == null) {
                HashSet<Object> hashSet = new HashSet<Object>();
                if (collection != null) {
                    for (Object words : collection) {
                        // Each element of the supplied collection must itself be a Collection of
                        // words.
                        hashSet.addAll((Collection)words);
                    }
                }
                hashSet.addAll(Arrays.asList(StopAnalyzer.ENGLISH_STOP_WORDS_SET.toArray()));
                URL resource = SearchIndex.class.getResource("/stopwords.txt");
                if (resource == null) {
                    log.error("Could not find resource: stopwords.txt");
                } else {
                    try {
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(resource.openStream()));
                        try {
                            String string;
                            while ((string = bufferedReader.readLine()) != null) {
                                // File words are lowercased before being added.
                                hashSet.add(string.toLowerCase());
                            }
                        }
                        finally {
                            bufferedReader.close();
                        }
                    }
                    catch (IOException iOException) {
                        // On a read error, the words read so far are kept.
                        log.error("", iOException);
                    }
                }
                // Set even when the resource is missing, so loading is never retried.
                stopWords = hashSet.toArray();
            }
        }
    }

    protected synchronized void closeWriter() throws IOException {
        if (this.writer != null) {
            try {
                try {
                    this.writer.optimize();
                }
                finally {
                    // close runs even if optimize throws.
                    this.writer.close();
                }
            }
            catch (IOException iOException) {
                try {
                    IndexWriter.unlock(this.directory);
                }
                catch (Exception exception) {
                    // ignored, the original error is rethrown
                }
                throw SearchIndex.<RuntimeException>sneakyThrow(iOException);
            }
            catch (AlreadyClosedException alreadyClosedException) {
            }
            finally {
                // Cleared in every case, so the next writer() call creates a fresh writer.
                this.writer = null;
            }
        }
    }

    /**
     * Creates the writer on demand in append mode, for example after closeWriter.
     */
    private synchronized IndexWriter writer() {
        if (this.writer == null) {
            this.writer = this.createWriter(false);
        }
        return this.writer;
    }

    public synchronized void commit() {
        // Does nothing when no writer is open.
        if (this.writer != null) {
            try {
                this.writer.commit();
            }
            catch (IOException iOException) {
                try {
                    IndexWriter.unlock(this.directory);
                }
                catch (Exception exception) {
                    // ignored, the original error is rethrown
                }
                throw SearchIndex.<RuntimeException>sneakyThrow(iOException);
            }
            catch (Error error) {
                try {
                    IndexWriter.unlock(this.directory);
                }
                catch (Exception exception) {
                    // ignored, the original error is rethrown
                }
                throw error;
            }
            catch (AlreadyClosedException alreadyClosedException) {
            }
        }
    }

    public synchronized int getNumDocs() throws IOException {
        try {
            // Calling this can create a writer if none is open; it returns 0 once the writer is
            // closed.
            return this.writer().numDocs();
        }
        catch (AlreadyClosedException alreadyClosedException) {
            return 0;
        }
    }

    public synchronized void addDocument(Document document) throws IOException {
        try {
            // The document is not searchable until commit and refreshReader; it is dropped if the
            // writer is already closed.
            this.writer().addDocument(document);
        }
        catch (AlreadyClosedException alreadyClosedException) {
            // the index is being shut down
        }
    }

    public synchronized void deleteDocument(ElementKey elementKey) throws IOException {
        log.debug("Deleting " + elementKey.describe());
        try {
            IndexWriter indexWriter = this.writer();
            // Removes the item's own documents and those whose parentId is its key; deeper
            // descendants are not matched.
            indexWriter.deleteDocuments(new Term("id", elementKey.describe()));
            indexWriter.deleteDocuments(new Term("parentId", elementKey.describe()));
        }
        catch (AlreadyClosedException alreadyClosedException) {
            // the index is being shut down
        }
    }

    public IndexReader getIndexReader() {
        // Returned without taking lock; it can be closed by a concurrent refreshReader.
        return this.reader;
    }

    public void refreshReader() {
        try {
            Object lockObject = this.lock;
            synchronized (lockObject) {
                try {
                    // reopen returns the same instance when nothing changed, so the swap happens
                    // only on new commits.
                    IndexReader indexReader = this.reader.reopen();
                    if (indexReader != this.reader) {
                        // The old searcher and reader are closed only after the new reader exists.
                        this.searcher.close();
                        this.reader.close();
                        this.reader = indexReader;
                        this.searcher = new IndexSearcher(this.reader);
                    }
                }
                catch (AlreadyClosedException alreadyClosedException) {
                    // If the reader was already closed, a fresh one is opened from the directory
                    // instead.
                    this.reader = IndexReader.open(this.directory, true);
                    this.searcher = new IndexSearcher(this.reader);
                }
            }
        }
        catch (IOException iOException) {
            throw SearchIndex.<RuntimeException>sneakyThrow(iOException);
        }
    }

    public IndexSearcher getIndexSearcher() {
        return this.searcher;
    }

    public static Analyzer createAnalyzer() {
        CharArraySet charArraySet;
        Object lockObject = stopWordsLock;
        synchronized (lockObject) {
            // Before any stop words are loaded, the standard analyzer gets an empty stop set.
            if (stopWords == null) {
                charArraySet = new CharArraySet(Version.LUCENE_31, 0, true);
            } else {
                // The stop set ignores case.
                charArraySet = new CharArraySet(Version.LUCENE_31, Arrays.asList(stopWords), true);
            }
        }
        Analyzer analyzer = new StandardAnalyzer(Version.LUCENE_31, charArraySet);
        FileNameAnalyzer fileNameAnalyzer = new FileNameAnalyzer();
        // Fields without an entry below use the standard analyzer with the stop words.
        PerFieldAnalyzerWrapper wrapper = new PerFieldAnalyzerWrapper(analyzer);
        wrapper.addAnalyzer("name", fileNameAnalyzer);
        wrapper.addAnalyzer("path", fileNameAnalyzer);
        wrapper.addAnalyzer("founder", new IdentifierAnalyzer());
        wrapper.addAnalyzer("owner", new IdentifierAnalyzer());
        wrapper.addAnalyzer("commentAuthors", new IdentifierAnalyzer());
        wrapper.addAnalyzer("tags", new IdentifierAnalyzer());
        wrapper.addAnalyzer("skype", new IdentifierAnalyzer());
        wrapper.addAnalyzer("email", new UrlEmailAnalyzer());
        return wrapper;
    }

    /*
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    static {
        stopWords = null;
        // The lock is created at class initialization, before any method can synchronize on it.
        stopWordsLock = new Object();
    }
}
