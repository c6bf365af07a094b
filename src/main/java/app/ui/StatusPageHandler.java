/*
 * Builds the /status page: the inherited header, an h1, each Section from the Listeners collection
 * rendered in iteration order on its own line, then the footer.
 */
package app.ui;

import java.util.Iterator;

public class StatusPageHandler extends HtmlPageHandler {

    private final Listeners sections;

    public StatusPageHandler(Listeners sectionManager) {
        sections = sectionManager;
    }

    public String getPath() {
        return "/status";
    }

    @Override
    public String getContent() {
        String info = header(true);

        info += "\n<h1>Status Overview</h1>\n";

        for (Iterator i = sections.iterator(); i.hasNext();) {
            // Every element must be a Section, or the cast throws.
            Section section = (Section) i.next();

            info += section.render();
            info += '\n';
        }

        info +=footer();
        return info;
    }
}
