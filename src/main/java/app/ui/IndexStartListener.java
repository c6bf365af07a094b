/*
 * Callback for the version request made in startIndexing. It stores the returned id on the
 * indexer, then schedules DelayedStart through OverdueWatcher with the arguments 0 and 5*1000 to
 * fetch the root.
 */
package app.ui;

class IndexStartListener implements Callback2 {
    final ItemIndexer indexer;
    
    IndexStartListener(ItemIndexer indexer) {
        this.indexer = indexer;
    }
    
    @Override
    public void onStamp(int id) {
        indexer.indexId = id;
        OverdueWatcher.INSTANCE.schedule(0, (5*1000), 
                new DelayedStart(this));
    }       
    
    @Override
    public void onCancelled() {
        // A cancelled request still starts indexing, with index id 0.
        onStamp(0);
    }
}
