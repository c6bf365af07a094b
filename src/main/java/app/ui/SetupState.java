/*
 * Two-step progress state: INIT before the task starts and CLOSE after it.
 */
package app.ui;

enum SetupState {
    INIT, CLOSE;
}
