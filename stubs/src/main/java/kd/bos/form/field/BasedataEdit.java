/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.ShowType;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.control.Control;
import kd.bos.list.ListShowParameter;

/** The editor of a base-data field; its look-up list is filtered by the listeners. */
public class BasedataEdit extends Control {
    private final List<BeforeF7SelectListener> listeners = new ArrayList<>();
    private boolean f7BatchFill;

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        listeners.add(listener);
    }

    public boolean isF7BatchFill() {
        return f7BatchFill;
    }

    public void setF7BatchFill(boolean f7BatchFill) {
        this.f7BatchFill = f7BatchFill;
    }

    /**
     * Host API: the user opens the look-up list of the field (in a row of its entry). The listeners add
     * their filters; the list is shown (unless cancelled) and returned, so a run can read and pick from it.
     */
    public ListShowParameter openF7(int row) {
        IDataEntityProperty property = getView().getModel().getProperty(getKey());
        String baseEntity = property instanceof MulBasedataProp ? ((MulBasedataProp) property).getBaseEntityId()
                : ((BasedataProp) property).getBaseEntityId();
        ListShowParameter parameter = ShowFormHelper.createShowListForm(baseEntity, property instanceof MulBasedataProp);
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(this, property, row, parameter);
        for (BeforeF7SelectListener listener : new ArrayList<>(listeners)) {
            listener.beforeF7Select(event);
        }
        if (event.isCancel()) {
            return null;
        }
        parameter.getListFilterParameter().getQFilters().addAll(event.getCustomQFilters());
        parameter.setCustomParam("f7field", getKey());
        parameter.setCustomParam("f7row", row);
        getView().showForm(parameter);
        return parameter;
    }
}
