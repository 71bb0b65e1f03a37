/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.hr.hbp.formplugin.web;

import kd.bos.form.plugin.AbstractFormPlugin;

/** Base of the HR apps' plug-ins of dynamic forms. */
public class HRDynamicFormBasePlugin extends AbstractFormPlugin {
}
