package app.ui;

import java.io.IOException;

/**
 * A BlockStore is an interface for storing and loading {@link Block} objects
 * using a {@link BlockKey} .
 */
public interface BlockStore {

    /**
     * This method stores a block in the BlockStore.
     *
     * @param key       key for storing the block
     * @param value     block to store
     * @param overwrite allow this method to overwrite a previously stored block
     * @throws IOException on error while storing the block
     */
    public void store(BlockKey key, Block value, boolean overwrite) throws IOException;

    /**
     * This method loads a previously stored block from the BlockStore.
     *
     * @param key key to read the block
     * @return the stored block
     * @throws IOException on error while loading the block
     */
    public Block load(BlockKey key) throws IOException;

    /**
     * This method closes the BlockStore.
     */
    public void close();
}
