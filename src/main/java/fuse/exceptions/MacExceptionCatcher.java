package fuse.exceptions;

import fuse.FuseException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Forwards calls the same way as the Linux handler, but rewrites the errno of a FuseException
 * before rethrowing it.
 */
public class MacExceptionCatcher implements InvocationHandler, IExceptionCatcher {

  private static final Logger log = LoggerFactory.getLogger(MacExceptionCatcher.class);
  
  private IFuseFileSystem wrapped;

  public MacExceptionCatcher(IFuseFileSystem wrapped) {
    this.wrapped = wrapped;
  }

  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
    try {
      return method.invoke(wrapped, args);
    }
    catch (InvocationTargetException e) {
      if (e.getCause() instanceof FuseException) {
        // Let through special FUSE exceptions, but fix mapped OSX error codes for a few errnos
        if (log.isTraceEnabled()) {
          log.trace("fuse exception", e.getTargetException());
        }
        // The exception returned by the remapping is thrown in place of the original one.
        throw injectMacErrorCodes((FuseException) e.getTargetException());
      } else if (e.getCause() instanceof FuseException) {
        // Let through special FUSE exceptions, but fix mapped OSX error codes for a few errnos
        throw injectMacErrorCodes((FuseException) e.getCause());
      } else if (e.getCause() instanceof ThreadDeath) {
        // Let death pass
        throw e.getCause();
      } else {
        // Completely unexpected exception
        log.error("uncaught exception on FUSE thread ", e);
        // The original type and message are lost to the caller here. Only the log line keeps the
        // stack trace.
        throw new FuseException("Unexpected exception");
      }
    }
  }
  
  // Replaces Linux errno values with their OSX counterparts
  private FuseException injectMacErrorCodes(FuseException cause) {
    // Only these four errnos are rewritten. Any other value, including zero, returns the exception
    // unchanged.
    switch (cause.getErrno()) {
      case 36:
        return cause.initErrno(63);
      case 39:
        return cause.initErrno(66);
      case 61:
        return cause.initErrno(93);
      case 95:
        return cause.initErrno(45);
    }
    return cause;
  }
  
  @Override
  public IFuseFileSystem getFileSystem() {
    return wrapped;
  }
}
