/*
 * Matches items whose display name contains the query, ignoring case.
 */
package app.ui;

public class SearchQueryFilter {

    private String query;

    public SearchQueryFilter(String query) {
        this.query = query;
    }

    public boolean matches(Item item) {
        try {
            String name = item.getDisplayName(true);
            if (name.toLowerCase().contains(query.toLowerCase())) {
                return true;
            }
        } catch (ItemException e) {
            // An item whose name cannot be read counts as a match rather than being dropped.
            return true;
        }
        return false;
    }

    public String getQuery() {
        return query;
    }
}
