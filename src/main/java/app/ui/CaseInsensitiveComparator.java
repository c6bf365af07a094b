/*
 * Orders strings by comparing their lowercase forms; null strings are not accepted.
 */
package app.ui;

import java.util.Comparator;

class CaseInsensitiveComparator implements Comparator<String> {
  public int compare(final String n0, final String n1) {
    return n0.toLowerCase().compareTo(n1.toLowerCase());
  }
}
