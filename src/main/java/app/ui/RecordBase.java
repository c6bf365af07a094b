package app.ui;

/**
 * Base of the simple user records (see NamedRecord2): a TypedRecord2 whose own level has no
 * fields; subclasses add theirs.
 */
public abstract class RecordBase extends TypedRecord2 {
}
