/*
 * Sorts Action2 objects by label with a comparator chosen for the locale current at construction.
 * Later locale changes don't affect an existing instance, and arguments that aren't Action2 throw
 * ClassCastException.
 */
package app.ui;

import java.util.Comparator;

public class ActionTitleComparator implements Comparator {

    private Comparator comparator; 
    
    public ActionTitleComparator() {
    	this.comparator = SpaceSensitiveCollator.getComparator(Messages2.getCurrentLocale());
    }
    
    public int compareTitles(Action2 a1, Action2 a2) {
        String t1 = a1.getLabel();
        String t2 = a2.getLabel();
        return comparator.compare(t1, t2);
    }
    
    public int compare(Object o1, Object o2) {
        return compareTitles((Action2)o1, (Action2)o2);
    }

}
