package app.ui;

class EmptyBlock extends Block {

    EmptyBlock(byte[] data) {
        super(data);
    }

    /**
     * Method for retrieving the BlockHash of this block.
     *
     * @return the hash.
     */
    @Override
    public BlockHash getHash() {
        // Returns the constant NULL_HASH without hashing the data.
        return BlockHash.NULL_HASH;
    }
}
