/*
 * Stores and returns objects by string key, and can be closed.
 */
package app.ui;
import java.io.IOException;

public interface PropertyStore {
   void setProperty(String key, Object value);

   Object getProperty(String key);

   void close() throws IOException;
}
