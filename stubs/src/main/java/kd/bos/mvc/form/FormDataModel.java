/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.mvc.form;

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

    public FormDataModel(MainEntityType type) {
        super(type);
    }

    /** A new record: the metadata's "defaults", creator and creation time. */
    public void createNewData() {
        DynamicObject data = new DynamicObject(getDataEntityType());
        JSONObject defaults = Metadata.form(getDataEntityType().getName()).getJSONObject("defaults");
        JSONObject entityFile = Metadata.entityFile(getDataEntityType().getName());
        if (entityFile != null && entityFile.getJSONObject("defaults") != null) {
            defaults = entityFile.getJSONObject("defaults");
        }
        if (defaults != null) {
            for (Map.Entry<String, Object> value : defaults.entrySet()) {
                if (getDataEntityType().getProperty(value.getKey()) != null) {
                    data.set(value.getKey(), value.getValue());
                }
            }
        }
        if (data.containsProperty("creator")) {
            data.set("creator", RequestContext.get().getCurrUserId());
        }
        if (data.containsProperty("createtime")) {
            data.set("createtime", new Date());
        }
        setDataEntity(data);
    }
}
