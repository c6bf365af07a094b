package app.ui;

/**
 * @description: Footer panel displayed during file check operation
 */
class FileCheckCompletion extends FooterPane {

  final FileChecker owner;

  FileCheckCompletion(FileChecker owner) {
    super();
    this.owner = owner;
  }

  @Override
  public boolean isCloseable() {
    // Becomes true only when run's finally block has set progress to exactly 100.0.
    return owner.progress == 100.0;
  }

  @Override
  public boolean canGoBack() {
    // Going back is possible only while the check is still running.
    return !isCloseable();
  }

}
