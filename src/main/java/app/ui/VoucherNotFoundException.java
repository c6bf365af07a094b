package app.ui;

/**
 * No voucher exists for the code.
 */
public class VoucherNotFoundException extends Exception {
}
