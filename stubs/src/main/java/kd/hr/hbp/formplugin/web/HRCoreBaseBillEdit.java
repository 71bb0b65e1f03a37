/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.hr.hbp.formplugin.web;

/** Base of the HR apps' bill edit plug-ins. */
public class HRCoreBaseBillEdit extends HRDataBaseEdit {
}
