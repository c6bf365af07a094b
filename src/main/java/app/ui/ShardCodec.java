package app.ui;

import com.onionnetworks.util.Buffer;

/**
 * Fixed erasure coder shared by every encode and decode call; callers rely on the first 32 block
 * indices being data slots and higher indices being shards.
 */
public class ShardCodec {
  private static final ErasureCode codec =
      new ErasureCode(32, 256, 4194304, true);

  /**
   * Takes the blocks that are referenced by the indices in the pieceOrder array
   * and makes erasure shards out of them.
   * It copies blocks by reference, i.e. only by the reference to the
   * underlying bytearray.
   * By performing this operation the shard blocks are computed. This new
   * codec including the checksum table is then returned.
   * The current implementation only constructs as many shards as necessary.
   * If no block is missing, the given codec is returned unchanged.
   */
  public static PieceDescriptor encode(PieceDescriptor codecToEncode, Block[] blocks,
      byte[] pieceOrder) {
    // shardCount is the number of pieceOrder entries whose block is still null; shardBound is one
    // past the highest listed index, e.g. pieceOrder {33, 40} gives 41.
    int shardCount = 0;
    int shardBound = 0;
    for (byte blockIndex : pieceOrder) {
      if (blocks[blockIndex] == null)
        shardCount++;
      shardBound = Math.max(blockIndex + 1, shardBound);
    }
    // With nothing missing, no shard is computed and the caller's codec comes back unchanged.
    if (shardCount > 0) {
      // only if there are new pieces, calculate new shards
      Table2 table = codecToEncode.getLayout();
      // copy of the checksum table, grown to hold the new shards
      BlockHash[] checkSumTable =
          resizeTable(codecToEncode.getHashes(), shardBound);
      int[] indices = new int[shardCount];
      Buffer[] input = new Buffer[table.getSlotCount()];
      // Every slot block must already be present; a null block here throws.
      for (int i = 0; i < input.length; i++) {
        // input shards are slots
        input[i] = new Buffer(blocks[i].getRawData());
      }
      int nextShard = 0;
      Buffer[] shards = new Buffer[indices.length];
      for (int i = 0; i < pieceOrder.length; i++) {
        byte idx = pieceOrder[i];
        if (blocks[idx] == null) {
          /*
           * we need to construct a new block
           */
          indices[nextShard] = idx;
          nextShard++;
          // The new block and its shard Buffer are given the same array, so the encoder's output
          // has to reach the block through it.
          byte[] data = new byte[131072];
          blocks[idx] = new Block(data);
          shards[nextShard - 1] = new Buffer(data);
        }
      }
      codec.encode(input, shards, indices);
      // Only indices from 32 up have checksum entries, at position index minus 32.
      for (int j = 32; j < blocks.length; j++) {
        // j stands for the block index again
        Block block = blocks[j];
        int slot = j - 32;
        if (block != null) {
          // An existing checksum must match the block; a newly filled one must not be the empty
          // hash.
          if (checkSumTable[slot] == null) {
            BlockHash hash = block.getHash();
            assert !hash.equals(PieceDescriptor.EMPTY_HASH);
            checkSumTable[slot] = hash;
          } else {
            assert checkSumTable[slot].equals(block.getHash());
          }
        }
      }
      reorderShards(table, blocks, pieceOrder);
      // finally construct a new PieceDescriptor
      return new PieceDescriptor(table, checkSumTable);
    } else {
      return codecToEncode;
    }
  }

  private static BlockHash[] resizeTable(BlockHash[] hashEntries, int len) {
    // Turns a block-index bound into a table length, e.g. a bound of 41 needs 9 entries; either
    // branch returns a new array, leaving the input table unchanged.
    len -= 32;
    if (len > hashEntries.length) {
      BlockHash[] resized = new BlockHash[len];
      System.arraycopy(hashEntries, 0, resized, 0, hashEntries.length);
      return resized;
    } else {
      return hashEntries.clone();
    }
  }

  private static void reorderShards(Table2 table, Block[] blocks,
      byte[] pieceOrder) {
    // sort shards to top again
    Block[] sortedBlocks = new Block[32];
    int[] indices = new int[sortedBlocks.length];
    int count = 0;
    for (byte blockIndex : pieceOrder) {
      if (blockIndex >= sortedBlocks.length) {
        sortedBlocks[count] = blocks[blockIndex];
        indices[count] = blockIndex;
        count++;
      }
    }
    // Positions not taken by a listed shard are filled with the block at the same index.
    for (; count < sortedBlocks.length; count++) {
      sortedBlocks[count] = blocks[count];
      indices[count] = count;
    }
    // Decoding must restore every slot so that each hash matches the table, as checked below.
    decode(table, sortedBlocks, indices);
    // now check:
    for (int i = 0; i < sortedBlocks.length; i++) {
      assert sortedBlocks[i].getHash().equals(table.getSlot(i));
    }
  }

  /**
   * Checks, if there are blocks missing and tries to decode them.
   */
  public static void decode(Table2 table, Block[] blocks, int[] indices) {
    // Exactly one block and one index per slot.
    assert indices.length == table.getSlotCount();
    assert blocks.length == indices.length;
    Buffer[] buffers = new Buffer[table.getSlotCount()];
    boolean decoded = false;
    for (int i = 0; i < table.getSlotCount(); i++) {
      byte[] rawData = blocks[i].getRawData();
      // A block already at its own index is decoded in place; any other is copied and replaced, so
      // decoding never writes into the array the caller passed in.
      if (indices[i] == i) {
        // no need to copy
        buffers[i] = new Buffer(rawData);
      } else {
        // otherwise make a copy
        byte[] data = rawData.clone();
        buffers[i] = new Buffer(data);
        blocks[i] = new Block(data);
      }
      // decoded stays false only when the table has no slots.
      decoded = true;
    }
    if (decoded) {
      codec.decode(buffers, indices);
      for (int i = 0; i < buffers.length; i++) {
        // Each decoded slot must be one full 131072-byte block starting at offset 0.
        assert buffers[i].len == 131072;
        assert buffers[i].off == 0;
        assert blocks[i].getHash().equals(table.getSlot(i));
      }
    } else {
      return;
    }
  }

}
