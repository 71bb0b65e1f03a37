/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.orm.query;

/** The value of a filter whose compare operator takes none (is null, is not null). */
public final class QEmptyValue {
    public static final QEmptyValue VALUE = new QEmptyValue();

    private QEmptyValue() {
    }

    @Override
    public String toString() {
        return "";
    }
}
