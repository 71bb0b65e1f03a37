/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.lang;

/** Languages of multi-language texts. */
public enum Lang {
    zh_CN, en_US
}
