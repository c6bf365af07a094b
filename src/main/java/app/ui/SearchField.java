/*
 * Searchable fields, each with a fixed weight: NAME is highest at 2.0, while COMMENTS,
 * COMMENT_AUTHORS and CONTENT are lowest at 0.1.
 */
package app.ui;

public enum SearchField {
    OWNER(1.0),
    NAME(2.0),
    FOLDER_NAME(1.0),
    PATH(0.7),
    DESCRIPTION(0.8),
    TAGS(1.0),
    COMMENTS(0.1),
    COMMENT_AUTHORS(0.1),
    EXTRAS(0.9),
    FOUNDER(1.0),
    GROUP_NAME(1.0),
    GROUP_PATH(0.7),
    GROUP_FOLDER_NAME(1.0),
    CONTENT(0.1);
    
    private double weight;
    
    private SearchField(double weight)
    {
        this.weight = weight;
    }
    
    public double getWeight()
    {
        return weight;
    }
}
