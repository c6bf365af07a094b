/*
 * Pairs an input stream with its length in bytes. The file constructor opens a download stream
 * over cached content and takes the file's size.
 */
package app.ui;

import java.io.InputStream;

public class SizedStream {

  private final InputStream input;
  private final long size;

  public SizedStream(InputStream input, long size) {
    super();
    this.input = input;
    this.size = size;
  }

  public SizedStream(FileElement file) throws ItemException, InterruptedException {
    this(new DownloadInputStream(CachedFileContent.create(file,
        true),false), file.getSize());
  }

  public InputStream getInputStream() {
    return input;
  }

}
