/*
 * Unchecked marker that importData throws after logging cached row errors, so its catch block does
 * not log them again.
 */
package kd.hr.ptmm.formplugin.web.bill.impt;

public class ValidateFailException extends RuntimeException {
}
