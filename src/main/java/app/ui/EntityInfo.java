package app.ui;

/**
 * What the item node behind a view item tells about the entity it stands for
 * (ViewItem.getEntityInfo).
 */
public interface EntityInfo {
}
