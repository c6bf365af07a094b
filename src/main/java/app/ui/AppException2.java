/*
 * A checked exception base, built either plain or around a cause.
 */
package app.ui;

public class AppException2 extends  Exception {
    public AppException2() {
    }

    public AppException2(Throwable throwable) {
        super(throwable);
    }
}
