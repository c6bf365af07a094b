package app.ui;

/**
 * Declaration order is the rank, where a lower ordinal is higher. Limits fall with rank so poll
 * can stop at the first exceeded one.
 */
public enum RequestPriority {
  ASAP(12),
  SOMEWHEN(8),
  HINT(3);

  private int limit;

  RequestPriority(int limit) {
    this.limit = limit;
  }

  public int getLimit() {
    return limit;
  }

  public boolean isHigherThan(RequestPriority priority) {
    return ordinal() < priority.ordinal();
  }

  public boolean isAsap() {
    return this == ASAP;
  }
}
