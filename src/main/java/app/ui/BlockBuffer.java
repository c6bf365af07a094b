/*
 * Collects a payload's blocks by index in any order and releases them in index order, at most 64
 * at a time. put stores blocks into slots. hasFullWindow reports whether every slot in the next
 * window is filled. takeWindow removes the leading run of filled slots and advances nextBlock, so
 * each block is handed out once.
 */
package app.ui;

import java.nio.ByteBuffer;

public class BlockBuffer {

  private final int windowSize = 64;

  private final ByteBuffer[] blocks;
  private final int totalLen;
  private int nextBlock = 0;

  public BlockBuffer(int t) {
    this.totalLen = t;
    int num = DataBlock.blockCount(this.totalLen);
    assert (num >= 0) : "totalLen=" + this.totalLen + ", blocks=" + num;
    this.blocks = new ByteBuffer[num];
  }

  public void put(int num, ByteBuffer data) {
    assert data != null;
    assert num >= 0 : num;
    assert num < this.blocks.length : "" + num + ", " + this.blocks.length;
    assert (num == this.blocks.length - 1) || data.remaining() == 1024;
    // slice gives the stored block its own position and limit, so later moves of data's position
    // do not shift it; the bytes stay shared.
    this.blocks[num] = data.slice();
  }

  public boolean hasFullWindow() {
    if (this.nextBlock == this.blocks.length) {
      return false;
    } else {
      for (int i = this.nextBlock;
           i < Math.min(this.blocks.length, this.nextBlock + this.windowSize);
           i++) {
        if (this.blocks[i] == null) {
          return false;
        }
      }
      return true;
    }
  }

  public ByteBuffer[] takeWindow() {
    // The array always has 64 slots; past the taken run the entries stay null, so readers stop at
    // the first null.
    ByteBuffer[] ret = new ByteBuffer[this.windowSize];
    int written = 0;
    while (this.nextBlock < this.blocks.length && written < ret.length &&
        this.blocks[this.nextBlock] != null) {
      ret[written] = this.blocks[this.nextBlock];
      this.blocks[this.nextBlock] = null;
      this.nextBlock++;
      written++;
    }
    return ret;
  }

  public int getTotalLen() {
    return this.totalLen;
  }
  
  public int getBlockCount() {
    return this.blocks.length;
  }
  
}
