/*
 * Runnable that calls rebuild on the given SearchIndex2.
 */
package app.ui;

class TaskRunner implements Runnable {
    final SearchIndex2 processor;
    
    TaskRunner(SearchIndex2 processor)
    {
        this.processor = processor;
    }
    
    public void run()
    {
        processor.rebuild();
    }
}
