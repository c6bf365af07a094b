/*
 * Base for page sections with a fixed title: render emits the title as an h2 heading and the
 * subclass's content in a paragraph.
 */
package app.ui;

public abstract class AbstractSection implements Section {

    private final String name;

    public AbstractSection(String name) {
        this.name = name;
    }

    public abstract String getContent();

    public String getTitle() {
        return name;
    }

    public String render() {
        String output = "<h2>" + getTitle() + "</h2>\n";
        output += "<p>" + getContent() + "</p>";
        return output;
    }
}
