/*
 * ResourceBundle backed by one UTF-8 properties file whose path is the folder string followed by
 * the name and ".properties", so "i18n/" and "app" give "i18n/app.properties". Lookups go straight
 * to the loaded PropertyFile.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.ResourceBundle;

public class MessageBundle extends ResourceBundle {
    private PropertyFile properties;

    public MessageBundle(String name, String folder) throws IOException {
        loadFile(new StringBuilder(String.valueOf(folder)).append(name).append(".properties").toString());
    }

    private void loadFile(String path) throws IOException {
        loadStream(LocaleUtil.openResource(path));
    }

    private void loadStream(InputStream stream) throws IOException {
        try {
            properties = new PropertyFile();
            properties.load(new InputStreamReader(stream, "UTF-8"));
        } finally {
            // Runs in finally, so the stream is closed even when reading fails.
            stream.close();
        }
    }

    @Override
    protected Object handleGetObject(String key) {
        return properties.get(key);
    }

    @Override
    public Enumeration getKeys() {
        // Key enumeration is not supported; anything that lists the keys gets
        // UnknownCaseException.
        throw new UnknownCaseException();
    }
}
