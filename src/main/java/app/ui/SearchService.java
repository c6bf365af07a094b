/*
 * Runs Lucene queries over the indexes of several sources. The constructor starts an InitTask
 * thread that fetches each source's SearchIndex2 from the IndexCache and publishes them one at a
 * time in readyIndexes, so searches can run on partial data. search parses the query at once and
 * schedules a SearchTask. runSearch delivers final results when every ready index is complete;
 * otherwise it offers partial results through tryDeliver and schedules a SearchRetryTask. abort
 * sets a flag that init and runSearch check, stops the indexes and drops the sources from the
 * cache.
 */
package app.ui;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import org.apache.lucene.document.DateTools;
import org.apache.lucene.document.Document;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.queryParser.TokenMgrError;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.NumericRangeQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.util.Version;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SearchService {
    private static final Logger log = LoggerFactory.getLogger(SearchService.class);

    /**
     * Passed to every refresh in init; nothing in this class changes it.
     */
    private boolean preload = true;

    /**
     * Fields handed to the query parser; fieldBoosts also has entries for path and content, which
     * are not in this list.
     */
    private static final String[] searchFields = new String[] { "name", "owner", "description", "tags", "comments",
            "commentAuthors", "founder", "fullName", "extras" };

    private static final Map fieldBoosts = new HashMap();
    static {
        fieldBoosts.put("name", new Float(SearchField.NAME.getWeight()));
        fieldBoosts.put("owner", new Float(SearchField.OWNER.getWeight()));
        fieldBoosts.put("path", new Float(SearchField.PATH.getWeight()));
        fieldBoosts.put("description", new Float(SearchField.DESCRIPTION.getWeight()));
        fieldBoosts.put("tags", new Float(SearchField.TAGS.getWeight()));
        fieldBoosts.put("comments", new Float(SearchField.COMMENTS.getWeight()));
        fieldBoosts.put("commentAuthors", new Float(SearchField.COMMENT_AUTHORS.getWeight()));
        fieldBoosts.put("founder", new Float(SearchField.FOUNDER.getWeight()));
        fieldBoosts.put("fullName", new Float(SearchField.OWNER.getWeight()));
        fieldBoosts.put("extras", new Float(SearchField.EXTRAS.getWeight()));
        fieldBoosts.put("content", (float) SearchField.CONTENT.getWeight());
    }

    private final IndexCache indexCache;

    /**
     * Each publish assigns a new array and never changes an old one, so a loop over the current
     * reference sees a stable set; the field stays null until the first index is ready.
     */
    private volatile SearchIndex2[] readyIndexes;

    /**
     * Filled from the front by init, skipping sources whose index could not be fetched, so
     * trailing slots can stay null.
     */
    private final SearchIndex2[] indexes;

    private final ElementKey[] sources;

    private final IndexScope mode;

    /**
     * Counts of consecutive IOExceptions and AssertionErrors, which decide in runSearch between
     * retrying and reporting.
     */
    private int ioErrorCount = 0;

    private int assertionErrorCount = 0;

    private volatile boolean aborted = false;

    public SearchService(final IndexCache indexCache, final ElementKey... sources) {
        this.indexCache = indexCache;
        this.sources = sources;

        this.mode = IndexScope.LOCAL;
        readyIndexes = null;
        indexes = new SearchIndex2[sources.length];

        int delay = 0;

        // Shortly after start-up, while Clock.getUptime() is under 5000, init waits 1000 ms before
        // fetching indexes.
        if (Clock.getUptime() < 5000) {
            delay = 1000;
        }

        // The constructor returns at once; until init publishes an index, searches collect nothing
        // and isComplete is false.
        new Thread(new InitTask(this, delay)).start();
    }

    final void init() {
        int i = 0;
        for (int k = 0; k < sources.length; k++) {
            try {
                final SearchIndex2 index = indexCache.getIndex(sources[k], mode);

                // i counts only successes: with three sources where the second fails, slots 0 and
                // 1 hold the first and third index and i ends at 2.
                indexes[i++] = index;

            } catch (final IllegalStateException e) {
                // object already disposed, do nothing
            } catch (final Exception e) {
                log.error("Could not get index for " + sources[k].describe() + ": ", e);
            }
        }

        for (int j = 0; j < i; j++) {
            synchronized (this) {
                if (aborted) {
                    return;
                }
                // Publishes the first j + 1 indexes under the same monitor that countDocuments
                // uses, and stops once abort has run.
                readyIndexes = new SearchIndex2[j + 1];
                System.arraycopy(indexes, 0, readyIndexes, 0, j + 1);
            }

            // The refresh runs outside the monitor, so searches already see index j while it is
            // still being refreshed.
            indexes[j].refresh(preload);
        }
    }

    public void search(final SearchListener callback, final long requestId, final String key, final byte type)
            throws IndexException {
        // Parsing happens on the caller's thread, so a bad query fails here with IndexException
        // before anything is scheduled.
        final Query query = parseQuery(key, type);

        OverdueWatcher.INSTANCE.scheduleDelayed(requestId, new SearchTask(this, callback, requestId, query, key));
    }

    public static Query parseQuery(final String key, final byte type) throws IndexException {
        try {
            final QueryParser p = new SizeAwareQueryParser(Version.LUCENE_31, searchFields, SearchIndex.createAnalyzer(),
                    fieldBoosts);

            p.setDateResolution("uploadDate", DateTools.Resolution.DAY);
            p.setDateResolution("modificationDate", DateTools.Resolution.DAY);
            p.setDateResolution("firstPublishingDate", DateTools.Resolution.DAY);
            p.setAllowLeadingWildcard(true);
            p.setAutoGeneratePhraseQueries(false);

            p.setEnablePositionIncrements(true);
            p.setLowercaseExpandedTerms(true);

            Query query = p.parse(key);
            // Type -2 means no type filter; any other value requires both the parsed query and an
            // exact match on the numeric type field, so type 3 gives +(query) +type:[3 TO 3].
            if (type != -2) {
                final BooleanQuery bq = new BooleanQuery();

                bq.add(query, BooleanClause.Occur.MUST);
                bq.add(NumericRangeQuery.newIntRange("type", Integer.valueOf(type), Integer.valueOf(type), true, true),
                        BooleanClause.Occur.MUST);
                query = bq;
            }
            log.debug("Query: " + key + " was parsed as " + query.toString());
            return query;
        } catch (final org.apache.lucene.queryParser.ParseException e) {
            throw new IndexException(e);
        } catch (final IllegalArgumentException e) {
            throw new IndexException(e);
        } catch (final BooleanQuery.TooManyClauses e) {
            throw new IndexException(e);
        } catch (final TokenMgrError e) {
            throw new IndexException(e);
        }
    }

    void runSearch(final SearchListener callback, final long requestId, final Query query, final String key) {

        try {
            // Final delivery happens only when all ready indexes are done and no abort has come;
            // after it the error counters start again.
            if (isComplete() && !aborted) {
                callback.deliver(key, collectResults(query));
                ioErrorCount = 0;
                assertionErrorCount = 0;
            } else {
                boolean reschedule = false;
                try {
                    final ResultCollector2 collector = collectResults(query);
                    // Another round is planned only if the listener returns true and the search
                    // was not aborted in the meantime.
                    reschedule = callback.tryDeliver(key, collector) && !aborted;
                } catch (final IOException ex) {
                    // The counter is compared before it grows. The first six consecutive
                    // IOExceptions (counts 0 to 5) are retried; the seventh resets the count and
                    // is rethrown to the outer IOException handler, which reports it to the
                    // listener.
                    if (ioErrorCount++ > 5) {
                        ioErrorCount = 0;
                        log.error("IOException in search @jordan", ex);
                        throw ex;
                    } else {
                        reschedule = !aborted;
                    }
                } catch (final IllegalStateException ex) {
                    reschedule = !aborted;
                } catch (final AssertionError x) {
                    if (assertionErrorCount++ > 5) {
                        assertionErrorCount = 0;
                        log.error("AssertionError in search @jordan", x);
                        // Rethrown past the RuntimeException handler to the Error handler below,
                        // which reports it to the listener.
                        throw x;
                    } else {
                        reschedule = !aborted;
                    }
                }

                if (reschedule) {
                    // The retry runs as a SearchRetryTask under the same requestId, with a delay
                    // of 2000.
                    OverdueWatcher.INSTANCE.schedule(requestId, 2000, new SearchRetryTask(this, callback, requestId, query, key));
                } else {
                    ioErrorCount = 0;
                    assertionErrorCount = 0;
                }
            }
        } catch (final BooleanQuery.TooManyClauses tmc) {
            // TooManyClauses is caught before the general RuntimeException handler, so it is
            // logged with the query but without a stack trace.
            log.error("TooManyClauses in query: " + query);
            callback.reportError(key, tmc);
        } catch (final RuntimeException ex) {
            log.error("Runtime exception in search; @jordan Query: " + query, ex);
            callback.reportError(key, ex);
        } catch (final IOException ex) {
            callback.reportError(key, ex);
        } catch (final VirtualMachineError e) {
            // A VirtualMachineError, such as OutOfMemoryError, is logged and rethrown without
            // telling the listener; other Errors are reported and swallowed.
            log.error("Error in lucene library. @jordan ", e);
            throw e;
        }

        catch (final Error t) {
            callback.reportError(key, t);
            log.error("Error in lucene library. @jordan ", t);
        }
    }

    private ResultCollector2 collectResults(final Query query) throws IOException {
        final ResultCollector2 result = new ResultCollector2(mode);

        if (this.readyIndexes == null) {
            return result;

        }
        for (final SearchIndex2 index : this.readyIndexes) {
            try {
                index.checkState();

                // The index lock serializes opening and using the searcher with others sharing this
                // index.
                final int max = mode.getPriority();
                synchronized (index.lock) {
                    index.refreshReader();
                    final IndexSearcher searcher = index.getIndexSearcher();
                    // Each index returns at most max hits, mode.getPriority(), and the loop reads
                    // no further than both totalHits and max allow.
                    final TopDocs hits = searcher.search(query, null, max);
                    for (int i = 0; i < hits.totalHits && i < max; i++) {
                        final Document doc = searcher.doc(hits.scoreDocs[i].doc);

                        final byte[] link = doc.getBinaryValue("link");
                        final byte[] parent = doc.getBinaryValue("parentLink");

                        Link6 linkTuple;
                        Link6 parentTuple = null;

                        // A stored parentLink means link holds a LinkEntry, not a plain Link6.
                        if (parent != null) {
                            linkTuple = LinkEntry.readEntry(ByteBuffer.wrap(link));
                            parentTuple = Link6.read(ByteBuffer.wrap(parent));
                        } else {
                            linkTuple = Link6.read(ByteBuffer.wrap(link));
                        }
                        // earlier hits get the higher score
                        result.addHit(new LinkPair(linkTuple, parentTuple), -i);
                    }

                }
            } catch (final IOException ex) {
                // A read failure on one index is logged at debug level and skipped, so the other
                // indexes still contribute hits.
                log.debug("Could not read index: (ioexception)" + index.getKey().describe(), ex);
            } catch (final AssertionError x) {
                log.debug("Could not read index (assertion): " + index.getKey().describe(), x);
            }
        }

        return result;

    }

    public boolean isComplete() {
        if (this.readyIndexes == null) {
            return false;
        }
        for (final SearchIndex2 index : this.readyIndexes) {
            if ((!index.isComplete()) && (!index.isAborted())) {
                return false;
            }
        }
        return true;
    }

    public void abort() {
        // The flag is set first so that init publishes nothing more and runSearch stops
        // rescheduling; slots init never filled are skipped, and removing the sources makes the
        // next getIndex build fresh indexes.
        this.aborted = true;
        for (final SearchIndex2 index : this.indexes) {
            if (index != null) {
                index.abort();
            }
        }
        this.indexCache.removeIndexes(this.sources);
    }

    /**
     * Synchronized with init's publishing step; sums the document counts of the indexes published
     * so far.
     */
    public synchronized int countDocuments() {
        if (this.readyIndexes == null) {
            return 0;
        }

        int sum = 0;
        for (final SearchIndex2 index : this.readyIndexes) {
            sum += index.getDocumentCount();
        }
        log.debug("Num Documents:" + sum);
        return sum;
    }
}
