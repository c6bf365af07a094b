/*
 * Builds the /trace page: runtime facts (build, app, date, OS, Java, memory, assertions, locale,
 * host, uptime), then the provider name and a stack trace taken while the report is built. The
 * text is turned into HTML by escaping '<', replacing newlines with line breaks and tabs with
 * eight non-breaking spaces.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Date;
import java.text.DateFormat;
import java.util.Locale;

public class TracePageHandler extends HtmlPageHandler {

    @Override
    public String getContent() {
        // append stack trace
        String info = getSystemInfo();
        info += "\r\n\r\n" + ManagementSupport.getProviderName() + getStackTrace();
    
        // Escaping '<' keeps frame names such as <init> from being read as tags; it must run
        // before the <br /> tags are added, or those would be escaped too.
        info = info.replace("<", "&lt;");
        info = info.replaceAll("\n", "<br />\n");
        info = info.replaceAll("\t", "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        
        return header(true) + "\n<h1>Stack Traces</h1>\n<p>" + info + "</p>"+footer();
    }

    public String getPath() {
        return "/trace";
    }

    private String getSystemInfo() {
        String info = getAppInfo();
        info += ", ";

        if (Flags.restoreMode) {
            info += "1.0.0";

        } else {
            info += "Hottingen";
        }

        info += "\r\n";

        // Synced clock time in German medium date and time style, whatever the default locale is.
        String dateStr = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.GERMAN).format(new Date(Clock2.getSyncedTime()));
        info += "Date:\t" + dateStr;
        info += "\r\n";

        String patchLevel = System.getProperty("sun.os.patch.level");

        // The OS patch level is appended only when the JVM defines that property.
        info += "OS:\t" +
                System.getProperty("os.name") +
                " " + System.getProperty("os.version") +
                " " + System.getProperty("os.arch") +
                (patchLevel == null ? "" : " " + patchLevel);

        info += "\r\n";
        String runtimeVersion = System.getProperty("java.runtime.version");
        // Prefers java.runtime.version and falls back to java.version when it is absent.
        if ((runtimeVersion != null)) {
            info += "Java: " + runtimeVersion +
                    "\t" + System.getProperty("java.vendor");
        } else {
            info += "Java: " + System.getProperty("java.version") +
                    "\t" + System.getProperty("java.vendor");
        }

        info += "\r\n";
        Runtime runtime = Runtime.getRuntime();
        info += "Memory:\t" +
                Formatter.formatSize(runtime.maxMemory()) +
                " max\t" +
                Formatter.formatSize(runtime.freeMemory()) +
                " free\t" +
                Formatter.formatSize(runtime.totalMemory()) +
                " total";

        info += "\r\n";

        boolean assertionsActive = false; // <-- intentional assignment

        try {
            // The assignment runs only when assertions are enabled; it evaluates to true, so the
            // assert itself never fails.
            assert assertionsActive = true;
        } catch (AssertionError e) {
        }

        info += "Assertions active: " +
                (assertionsActive ? "yes" : "no");
        info += "\r\n";

        info += "Default Locale: " +
                Locale.getDefault();
        info += "\r\n";

        info += "Local Host:\t";
        try {
            InetAddress localhost = InetAddress.getLocalHost();
            // InetAddress prints as name/address; if the local name cannot be resolved, the error
            // message is shown instead.
            info += localhost;
        } catch (UnknownHostException e) {
            info += e.getMessage();
        }

        info += "\r\n";

        info += "Running for: " + Formatter.formatDuration(Clock.getUptime());

        info += "\r\n";

        return info;
    }

    private String getStackTrace() {
        StringBuilder trace = new StringBuilder();

        trace.append("\r\n\r\n");

        for (int i = 0; i < 50; i++) {
            trace.append('=');
        }

        trace.append("\r\n\r\n");
        // A new Exception records the calling thread's stack, so the trace shows how this page
        // came to be built.
        trace.append(StackTraces.format(new Exception("stack where this report was generated")));

        return trace.toString();
    }

    private String getAppInfo() {
        StringBuilder res = new StringBuilder();
        IApplicationInfo info = AppContext.applicationInfo;

        // Build and Loader lines appear only with application info; either way the text starts
        // with a line break.
        if (info != null) {
            res.append("\r\n").append("Build: ").append(info.getCompilationName()).append(' ').append(info.getVersion());
            res.append("\r\n").append("Loader: ").append(LoaderVersion.getLoaderVersion(info));
        }

        String app;
        if (AppContext.isApplicationSet()) {
            app = "App:\t" + AppContext.getApplication();
        } else {
            app = "No Application";
        }

        res.append("\r\n").append(app);

        return res.toString();
    }
}
