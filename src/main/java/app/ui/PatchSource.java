package app.ui;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Processes a StorageItem by breaking it into chunk and storing in a temporary file, and
 * converting the file into the final Content object
 */
public class PatchSource {

  /**
   * Given a File (may be a directory), and a DownloadConfig object, reads in the File,
   * breaking it into chunks and storing it in a temporary file
   */
  public PatchSource(
      File filesDir, DownloadConfig parameters, ExternalSource structure,
      ConvertOptions readyFor,
      TaskMonitor percentDone)
      throws IOException, SizeMismatchException, TaskAbortException {
    // The name comes from System.nanoTime(), so sources created one after another in the same
    // directory get different temp files.
    this.tempFile = new File(filesDir, System.nanoTime() + ".temp");
    this.parameters = parameters;
    // Open the tempFile, fragment the contents, encrypt them and write out the chunk
    this.layout =
        new BlockLayout(structure.getSize(), parameters.getNumberOfBlocks(),
                        parameters.getBlockSize());
    // The block layout is sized from structure, but size is taken from readyFor.
    this.size = readyFor.getSize();
    byte[] block = new byte[parameters.getBlockSize()];
    ByteBuffer buffer = ByteBuffer.allocate(parameters.getBlockSize());
    Key2 key = structure.getKey();
    InputStream input = readyFor.openContentStream();
    boolean complete = false;

    try {
      OutputStream output =
          new BufferedOutputStream(new FileOutputStream(tempFile), 131072);

      try {
        HashDigest digest = new HashDigest(ByteConstants.footerMarker);

        try {
          // Blocks are read, encrypted and written strictly in index order. Each block's index is
          // passed to the key, so reordering them changes the output.
          for (int i = 0; i < layout.getBlockCount(); i++) {
            int blockSize = layout.getBlockSize(i);

            // Recreate block to the right size if necessary
            if (block.length != blockSize) {
              // A block whose size differs from the previous one, such as a shorter last block,
              // gets a fresh array of exactly that size.
              block = new byte[blockSize];
            }

            // Read in the block data
            int offset = 0;
            // InputStream.read may return fewer bytes than asked for, so keep reading until the
            // block is full. Hitting -1 first means the stream is shorter than the layout.
            while (offset < block.length) {
              int lenRead = input.read(block, offset, block.length - offset);

              if (lenRead == -1) {
                throw new SizeMismatchException(readyFor.getSize(), size);
              }
              offset += lenRead;
            }

            // Encrypt the block data
            buffer.clear();
            // Only the last block, and only when the layout is padded, is encrypted with padding.
            if (layout.isLastBlock(i) && layout.isPadded()) {
              key.encrypt(ByteBuffer.wrap(block), buffer, new int[] { i });
            } else {
              key.encryptNoPadding(ByteBuffer.wrap(block), buffer, new int[] { i });
            }
            buffer.flip();

            // Update the hash and write out the block
            digest.update(buffer.array(), buffer.position(), buffer.remaining());
            output.write(buffer.array(), buffer.position(), buffer.remaining());

            if (percentDone != null) {
              percentDone.setTotal(offset / 1024);
            }
          }

          hash = digest.digestAsHash();
        } finally {
          // The digest is disposed even when reading or encryption throws.
          digest.dispose();
        }

        // After the last block the stream must be exhausted. One more byte means it is longer than
        // the layout.
        if (input.read() != -1) {
          throw new SizeMismatchException(readyFor.getSize(), size);
        }
      } finally {
        output.close();
      }
      complete = true;
    } catch (SizeMismatchException exception) {
      // A size mismatch deletes the partial temp file before rethrowing.
      tempFile.delete();
      throw exception;
    } finally {
      if (!complete) {
        tempFile.delete();
      }
      // The input stream is closed on every path, including failures.
      input.close();
    }
  }

  /**
   * Create a new Content object directly from bytes[]
   */
  public PatchSource(byte[] bytes, ExternalSource structure) {
    Key2 key = structure.getKey();
    ByteBuffer buffer = ByteBuffer.wrap(bytes);

    this.size = bytes.length;
    // The whole array is encrypted as a single block with index 0.
    buffer = key.encryptToBuffer(buffer, new int[] { 0 });

    // Use the backing array when there is one. Otherwise copy out the remaining bytes.
    if (buffer.hasArray()) {
      data = buffer.array();
    } else {
      data = new byte[buffer.remaining()];
      buffer.get(data);
    }
    // As in the file constructor, the hash is computed over the encrypted bytes.
    hash = HashDigest.computeHash(ByteConstants.footerMarker, data);
  }

  /**
   * Open a read-only handle to this object
   */
  public Content2 openReader() {
    // data is set only by the byte[] constructor, so only that path yields single-chunk content.
    if (data != null) {
      return new SingleChunkContent(hash, size);
    }
    return new TreeContent(parameters, hash, size);
  }

  /**
   * Returns whether this content has finished fragmenting and is ready to be in an "active" state
   */
  public boolean isComplete() {
    return true;
  }

  /**
   * Get the tempFile <code>tempFile</code>.
   */
  public File getFile() {
    return tempFile;
  }

  /**
   * Get the data <code>data</code>.
   */
  public byte[] getData() {
    return data;
  }

  /**
   * Get the hash <code>hash</code>.
   */
  public Key getDigest() {
    return hash;
  }

  private byte[] data;
  private File tempFile;
  private Key hash;
  private BlockLayout layout;
  private long size;
  private DownloadConfig parameters;
}
