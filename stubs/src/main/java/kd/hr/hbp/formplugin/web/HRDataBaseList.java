/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.hr.hbp.formplugin.web;

import kd.bos.list.plugin.AbstractListPlugin;

/** Base of the HR apps' list plug-ins. */
public class HRDataBaseList extends AbstractListPlugin {
}
