/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.hr.hbp.formplugin.web;

import kd.bos.bill.AbstractBillPlugIn;

/** Base of the HR apps' plug-ins of base-data and bill edit forms. */
public class HRDataBaseEdit extends AbstractBillPlugIn {
}
