/*
 * Four outcomes for a name clash: fail, replace, rename or skip.
 */
package app.ui;

public enum ConflictMode {

    FAIL,

    REPLACE,

    RENAME,

    SKIP
}
