/*
 * Exception that carries a process exit code; exitCodeFor maps a throwable to that code through an
 * ordered chain of instanceof tests. Because the first matching test returns, a type tested
 * earlier wins over any broader test below it; for example, an UnknownHostException yields 110
 * before the IOException test could give 117. CacheException, and ErrorEvent types without a more
 * specific match, defer to their cause. Any type that matches no test is logged as a warning and
 * yields 0.
 */
package app.ui;

import com.lanladex.api.CommandExecutionException;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandFailure extends CommandExecutionException {
	private static final Logger log = LoggerFactory.getLogger(CommandFailure.class);

	/**
	 * Derives the exit code from the cause through exitCodeFor.
	 */
	public CommandFailure(Throwable cause) {
		super(exitCodeFor(cause), cause);
	}

	public CommandFailure(int exitCode, String message) {
		super(exitCode, message);
	}

	public CommandFailure(int exitCode, Throwable cause) {
		// Delegates with a null message.
		this(exitCode, null, cause);
	}

	public CommandFailure(int exitCode, String message, Throwable cause) {
		super(exitCode, message, cause);
	}

	public static int exitCodeFor(Throwable error) {
		if (error instanceof ProtocolException) {
			return 125;
		}
		if (error instanceof AlreadyUnlockedException) {
			return 125;
		}
		if (error instanceof LoginFailure) {
			return 125;
		}
		if (error instanceof InvalidRequestException) {
			return 102;
		}
		if (error instanceof InvalidArgumentException) {
			return 103;
		}
		if (error instanceof ClientException) {
			// Within ClientException, an ItemException gives 117 when transient and 105 otherwise;
			// AccessDeniedException gives 101, and any other ClientException gives 105.
			if (error instanceof ItemException) {
				if (((ItemException) error).isTransient()) {
					return 117;
				}
				return 105;
			}

			if (error instanceof AccessDeniedException) {
				return 101;
			}
			return 105;
		}

		if (error instanceof ProtocolVersionException) {
			return 106;
		}
		if (error instanceof ServiceUnavailableException) {
			return 108;
		}
		if (error instanceof UnknownHostException) {
			return 110;
		}
		if (error instanceof ConnectionRefusedException) {
			return 111;
		}
		if (error instanceof InterruptedException) {
			return 100;
		}
		if (error instanceof RetryableIOException) {
			return 116;
		}
		if (error instanceof ChainedIOException) {
			return 115;
		}

		// Catch-all for I/O, AppException and timeouts, reached only after the more specific
		// network and I/O types above.
		if ((error instanceof IOException) || (error instanceof AppException)
				|| (error instanceof TimeoutException)) {
			return 117;
		}

		if (error instanceof CacheException) {
			Throwable cause = error.getCause();
			// A missing or self-referencing cause stops the recursion with 100; otherwise the
			// cause is classified instead, so a CacheException wrapping a TimeoutException yields
			// 117.
			if (cause == null || cause == error) {
				return 100;
			}
			return exitCodeFor(cause);
		}

		// Within SerializableException the subtypes are tested in this order, and any other
		// subtype falls through to 100.
		if (error instanceof SerializableException) {
			if (error instanceof ElementSecurityException) {
				return 125;
			}
			if (error instanceof PurchaseException) {
				return 133;
			}
			if (error instanceof ProcessException) {
				return 135;
			}
			if (error instanceof ErrorCodeA) {
				return 132;
			}
			if (error instanceof InvalidEmailException) {
				return 126;
			}
			if (error instanceof NackMessage) {
				return 129;
			}
			if (error instanceof RejectMessage) {
				return 130;
			}
			if (error instanceof PayloadMessage) {
				return 124;
			}
			if (error instanceof AcceptorLettersMessage) {
				return 104;
			}
			if (error instanceof ProtocolException2) {
				return 4;
			}
			if (error instanceof ErrorCodeC) {
				return 105;
			}
			if (error instanceof NamedTextMessage) {
				return 127;
			}
			if (error instanceof TextMessage) {
				return 136;
			}
			if (error instanceof QuotaExceededException) {
				return 107;
			}
			if (error instanceof NotLoggedInException) {
				return 101;
			}
			if (error instanceof InvalidFileNameException) {
				return 104;
			}
			if (error instanceof AckMessage3) {
				return 119;
			}
			return 100;
		}

		if (error instanceof ErrorEvent) {
			if (error instanceof ExceededMaxFileSizeException) {
				return 114;
			}
			if (error instanceof CacheFullException2) {
				return 113;
			}
			// TaskAbortException returns 100 without consulting its cause.
			if (error instanceof TaskAbortException) {
				return 100;
			}

			// Other ErrorEvent types defer to their cause, guarded the same way.
			Throwable cause = error.getCause();
			if (cause == null || cause == error) {
				return 100;
			}
			return exitCodeFor(cause);
		}

		// Reached only when no test above matched; 0 is then returned as the code.
		log.warn("unknown exception type", error);

		return 0;
	}
}
