package app.ui;

import org.apache.lucene.search.Query;

/**
 * Runnable which repeats a search, with the delay raised by a tenth and
 * capped at 20000 ms.
 */
class SearchTask3 implements Runnable {
  private final SearchListener listener;
  private final long delayMillis;
  private final Query query;
  private final String queryText;

  SearchTask3(SearchService searcher, SearchListener listener, long delayMillis,
      Query query, String queryText) {
    this.searcher = searcher;
    this.listener = listener;
    this.delayMillis = delayMillis;
    this.query = query;
    this.queryText = queryText;
  }

  public void run() {
    // The delay grows by 10% per repeat and is capped at 20000 ms. For example, 1000 becomes 1100,
    // and 19000 becomes 20000 rather than 20900.
    searcher.runSearch(listener, Math.min(Math.round(delayMillis * 1.1), 20000L), query, queryText);
  }

  final SearchService searcher;
}
