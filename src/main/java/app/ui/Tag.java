/*
 * An empty interface: implementing types gain no members from it.
 */
package app.ui;

public interface Tag {

}
