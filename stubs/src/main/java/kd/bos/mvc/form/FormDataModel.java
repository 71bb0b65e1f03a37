/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.mvc.form;

import java.util.Collections;
import java.util.Date;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.standin.Metadata;

/** The model of an open form; new records get the defaults of the entity's metadata and their creator. */
public class FormDataModel extends AbstractFormDataModel {
    private Map<String, Object> defaults;

    public FormDataModel(MainEntityType type) {
        super(type);
    }

    /** The entity's metadata "defaults" (or its form's), for the header and the entries' rows; read once per model. */
    @Override
    protected Map<String, Object> defaults() {
        if (defaults == null) {
            JSONObject declared = Metadata.form(getDataEntityType().getName()).getJSONObject("defaults");
            JSONObject entityFile = Metadata.entityFile(getDataEntityType().getName());
            if (entityFile != null && entityFile.getJSONObject("defaults") != null) {
                declared = entityFile.getJSONObject("defaults");
            }
            defaults = declared == null ? Collections.emptyMap() : declared;
        }
        return defaults;
    }

    /** A new record: the metadata's "defaults", creator and creation time. */
    public void createNewData() {
        DynamicObject data = applyDefaults(new DynamicObject(getDataEntityType()));
        if (data.containsProperty("creator")) {
            data.set("creator", RequestContext.get().getCurrUserId());
        }
        if (data.containsProperty("createtime")) {
            data.set("createtime", new Date());
        }
        setDataEntity(data);
    }
}
