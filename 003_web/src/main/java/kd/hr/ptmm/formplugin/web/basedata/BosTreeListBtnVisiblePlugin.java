/*
 * Sorts the list by group and then number, both ascending, and hides the flexpanel_treebtn panel
 * after every data bind, each time after the base class has done its own handling.
 */
package kd.hr.ptmm.formplugin.web.basedata;

import java.util.EventObject;

import kd.bos.form.events.SetFilterEvent;
import kd.hr.hbp.formplugin.web.HRDynamicListBasePlugin;

public class BosTreeListBtnVisiblePlugin extends HRDynamicListBasePlugin {

    @Override
    public void setFilter(SetFilterEvent setFilter) {
        super.setFilter(setFilter);
        setFilter.setOrderBy("group asc,number asc");
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        this.getView().setVisible(Boolean.FALSE,"flexpanel_treebtn");
    }

}
