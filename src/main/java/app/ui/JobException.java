/*
 * Checked exception carrying a TransferStatus2, an optional StopReason and a detail string that
 * printStackTrace prints before the usual trace. Constructors that take no explicit detail build
 * it from the status alone, or from the status joined by a comma to the reason or the message.
 */
package app.ui;

import java.io.PrintStream;

public class JobException extends Exception {
  private String detail;

  private TransferStatus2 status;

  private StopReason reason;

  /**
   * Defaults to FINISHED, whose string form becomes the detail.
   */
  public JobException() {
    this(TransferStatus2.FINISHED);
  }

  public JobException(TransferStatus2 state) {
    this(state.toString(), state);
  }

  public JobException(String detail, TransferStatus2 status) {
    this.detail = detail;
    this.status = status;
  }

  public JobException(String detail, TransferStatus2 status, StopReason reason) {
    this.detail = detail;
    this.status = status;
    this.reason = reason;
  }

  public JobException(TransferStatus2 status, StopReason reason) {
    this(status, reason, null);
  }

  public JobException(TransferStatus2 status, StopReason reason, Throwable cause) {
    super(cause);
    // For a status S and a reason R, the detail is "S, R"; a null reason shows as "null".
    this.detail = (status + ", " + reason);
    this.status = status;
    this.reason = reason;
  }

  public JobException(String msg, TransferStatus2 status, Throwable cause) {
    super(msg, cause);
    this.detail = (status + ", " + msg);
    this.status = status;
  }

  public StopReason getReason() {
    return reason;
  }

  public TransferStatus2 getStatus() {
    return status;
  }

  @Override
  public void printStackTrace(PrintStream printer) {
    // The lock covers only the detail line; the inherited trace is printed after the lock is
    // released.
    synchronized (printer) {
      printer.println("Log info: " + detail);
    }

    super.printStackTrace(printer);
  }
}
