package app.ui;

public interface BlockListener extends ResponseHandler {
     /**
      * Callback for a batch of blocks starting at offset. isLast is set on the last batch.
      */
     public void onBlocks(int offset, byte[][] blocks, boolean isLast);
}
