/*
 * Sets up logback for the application. loadConfig chooses a configuration stream, resets the
 * logger context, publishes the log directory as the context property lanladex.logDir and runs
 * Joran on the stream. configureWithAppenders then creates each given appender class by reflection
 * and attaches it to the root logger. configure makes the same call with the bundled default
 * resource.
 */
package app.ui;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;
import ch.qos.logback.core.Appender;
import ch.qos.logback.core.joran.spi.JoranException;
import ch.qos.logback.core.util.StatusPrinter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.slf4j.LoggerFactory;

public class LogConfig {
    public static void configure(final File logDir, final Class... appenders) {
        configureWithAppenders("/logback.lanladex.xml", logDir, appenders);
    }

    public static void configureWithAppenders(final String defaultFile, final File logDir, final Class... appenders) {
        loadConfig(defaultFile, logDir);
        final Logger rootLogger = (Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME);

        // Each class needs a public no-argument constructor and must implement Appender; one that
        // fails is reported on stderr and skipped while the rest are still added. They are
        // attached after loadConfig because its reset would detach them.
        for (final Class appClass : appenders) {
            Appender app;
            try {
                app = (Appender) appClass.newInstance();
                app.setContext((LoggerContext) LoggerFactory.getILoggerFactory());
                app.start();
                rootLogger.addAppender(app);
            } catch (final Exception e) {
                System.err.println("Appender " + appClass.getName() + " could not be initialized");
                e.printStackTrace();
            }
        }
    }

    private static void loadConfig(final String defaultConf, final File logDir) {
        InputStream configStream = null;

        // The system property wins: it is tried as a classpath resource, then as a file. A slash
        // is prefixed for the classpath lookup only; the file is read from the name as given.
        String configFilename = System.getProperty("logback.configuration");
        if (configFilename != null) {
            String resourceName = configFilename;
            if (!resourceName.startsWith("/")) {
                resourceName = "/" + resourceName;
            }
            configStream = LogConfig.class.getResourceAsStream(resourceName);
            if (configStream == null) {
                try {
                    // A missing file is ignored, and the bundled default is tried next.
                    configStream = new FileInputStream(new File(configFilename));
                } catch (final FileNotFoundException x) {
                }
            }
        }

        if (configStream == null) {
            configStream = LogConfig.class.getResourceAsStream(defaultConf);
            if (configStream == null) {
                System.err.println("default logging configuration not found");
                // Returning before the reset leaves the current logback setup in place; the caller
                // still adds its appenders.
                return;
            }
        }

        final LoggerContext ctx = (LoggerContext) LoggerFactory.getILoggerFactory();
        try {

            final JoranConfigurator configurator = new JoranConfigurator();
            configurator.setContext(ctx);
            // The reset comes first so appenders and logger levels from an earlier configuration
            // do not carry over into the new one.
            ctx.reset();

            // Set after the reset and before doConfigure so the configuration can refer to
            // ${lanladex.logDir}; logDir must not be null.
            ctx.putProperty("lanladex.logDir", logDir.getAbsolutePath());
            // Joran failures are caught and dropped here; they remain in the context status, which
            // the StatusPrinter call below prints when it holds errors or warnings.
            configurator.doConfigure(configStream);
        } catch (final JoranException e) {
        } finally {
            try {
                configStream.close();
            } catch (final IOException e) {
            }
        }

        StatusPrinter.printInCaseOfErrorsOrWarnings(ctx);
    }
}
