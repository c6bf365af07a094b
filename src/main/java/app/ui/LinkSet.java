/*
 * Removes duplicate key pairs through a hash set and turns them into Link5 records, using each
 * pair's outer key as the user key and its inner key as the identity key.
 */
package app.ui;

import java.util.HashSet;

public class LinkSet {

  public void add(KeyPair keyPair) {
    links.add(keyPair);
  }

  public Link5[] toArray() {
    Link5[] array = new Link5[links.size()];
    int i = 0;
    for(KeyPair p : links) {
      array[i++] = new Link5(p.getOuterKey(), p.getInnerKey());
    }
    return array;
  }

  public void addAll(LinkSet other) {
    links.addAll(other.links);
  }

  private final HashSet<KeyPair> links = new HashSet<KeyPair>();

}
