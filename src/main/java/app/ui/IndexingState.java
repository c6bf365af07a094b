package app.ui;

/**
 * Indexing states.
 */
enum IndexingState
{
    /**
     * Declaration order fixes ordinal() and compareTo results, so reordering changes both.
     */
    Idle, IncrementalUpdate, Rebuild;
}
