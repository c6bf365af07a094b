/*
 * Forwards each call made on a proxy to the wrapped file system by reflection and controls which
 * exceptions escape. FuseException and ThreadDeath raised by the target are rethrown unwrapped,
 * while anything else is logged and replaced by a generic FuseException.
 */
package fuse.exceptions;

import fuse.FuseException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinuxExceptionCatcher implements InvocationHandler, IExceptionCatcher {

  private static final Logger log = LoggerFactory.getLogger(LinuxExceptionCatcher.class);

  private IFuseFileSystem wrapped;

  public LinuxExceptionCatcher(IFuseFileSystem wrapped) {
    this.wrapped = wrapped;
  }

  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
    try {
      // Only exceptions thrown inside the target method are filtered below; reflection failures
      // from invoke itself are not caught here.
      return method.invoke(wrapped, args);
    }
    catch (InvocationTargetException e) {
      if (e.getCause() instanceof FuseException) {
        // Let through special FUSE exceptions
        log.trace("fuse exception", e.getCause());
        throw e.getTargetException();
      } else if (e.getCause() instanceof ThreadDeath) {
        // Let death pass
        throw e.getCause();
      } else {
        // Completely unexpected exception
        log.error("uncaught exception on FUSE thread ", e);
        // The original exception reaches only the log; the caller sees just this generic
        // FuseException.
        throw new FuseException("Unexpected exception");
      }
    }
  }

  @Override
  public IFuseFileSystem getFileSystem() {
    return wrapped;
  }
}
