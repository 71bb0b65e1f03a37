/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.db.tx;

/** Transactions: "required" joins the running transaction or starts one. */
public class TX {

    public static TXHandle required(String name) {
        return new TXHandle();
    }

    /**
     * Here it is the same handle as required; the platform's requiresNew runs in a separate
     * transaction of its own.
     */
    public static TXHandle requiresNew(String name) {
        return new TXHandle();
    }
}
