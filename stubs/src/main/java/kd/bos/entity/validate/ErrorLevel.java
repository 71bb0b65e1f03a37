/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.entity.validate;

/** How serious a validation message is. */
public enum ErrorLevel {
    Warning, Error, FatalError
}
