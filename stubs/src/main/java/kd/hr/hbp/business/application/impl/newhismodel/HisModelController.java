/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.hr.hbp.business.application.impl.newhismodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.domain.model.newhismodel.HisResponse;
import kd.hr.hbp.business.domain.model.newhismodel.HisVersionParamBo;
import kd.hr.hbp.business.domain.model.newhismodel.VersionChangeRespData;
import kd.hr.hbp.common.api.EnumResponseCode;
import kd.hr.hbp.common.constants.newhismodel.EnumHisOperateType;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.metadata.ICollectionProperty;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.DataStore;
import kd.bos.standin.Metadata;
import kd.bos.standin.Values;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;

/**
 * The history-model engine: saves the versions it is given, keeping boid, iscurrentversion and bsed/bsled
 * as the callers set them and filling what they left (see saveVersion).
 */
public class HisModelController {
    private static final HisModelController INSTANCE = new HisModelController();

    public static HisModelController getInstance() {
        return INSTANCE;
    }

    public HisResponse<VersionChangeRespData> hisVersionChange(HisVersionParamBo param) {
        if (param.getOperateType() != EnumHisOperateType.SAVE_VERSION
                && !EnumHisOperateType.SAVE_VERSION.getType().equals(param.getOperateType())) {
            return new HisResponse<>(EnumResponseCode.FAIL.getCode(), "unsupported operate type " + param.getOperateType());
        }
        for (DynamicObject version : param.getHisDyns()) {
            if (!version.getDynamicObjectType().getName().equals(param.getEntityNumber())) {
                return new HisResponse<>(EnumResponseCode.FAIL.getCode(),
                        "version of " + version.getDynamicObjectType().getName() + " given for " + param.getEntityNumber());
            }
        }
        VersionChangeRespData data = new VersionChangeRespData();
        for (DynamicObject version : param.getHisDyns()) {
            data.getVersionIds().add(saveVersion(version));
        }
        return new HisResponse<>(data);
    }

    /**
     * Saves one record of a history-model entity; answers its id. A record without boid (or whose boid is
     * its own id) is a business object: saved as its main record (boid = id, current) and, when new, with a
     * first version record (sourcevid). A record whose boid names another stored record is a new version of
     * that business object from its bsed: versions starting on or after that day are replaced, the one running
     * then ends the day before, the record is kept as a version, and the main record takes its values (it is
     * now the latest). Missing bsed is the record's startdate (else today), missing bsled 9999-12-31, missing
     * datastatus "1". Records of entities without boid are saved as they are.
     */
    public Object saveVersion(DynamicObject given) {
        DynamicObject row = copy(given);
        DynamicObjectType type = row.getDynamicObjectType();
        String entity = type.getName();
        if (Values.toLong(row.getPkValue()) == 0L) {
            row.set("id", DataStore.newId());
        }
        long id = Values.toLong(row.getPkValue());
        if (type.getProperty("boid") == null) {
            DataStore.save(row);
            return id;
        }
        if (row.getDate("bsed") == null) {
            Date start = type.getProperty("startdate") != null ? row.getDate("startdate") : null;
            row.set("bsed", start == null ? Values.truncate(new Date()) : start);
        }
        if (row.getDate("bsled") == null) {
            row.set("bsled", HRDateTimeUtils.getSysMaxDate());
        }
        String status = row.getString("datastatus");
        if (status == null || status.trim().isEmpty()) {
            row.set("datastatus", "1");
        }
        long boid = row.getLong("boid");
        DynamicObject main = boid == 0L ? null : DataStore.load(entity, boid);
        if (boid == 0L || boid == id || main == null) {
            saveBusinessObject(row, boid == 0L ? id : boid);
        } else {
            saveVersion(row, main);
        }
        return id;
    }

    private static void saveBusinessObject(DynamicObject row, long boid) {
        String entity = row.getDynamicObjectType().getName();
        long id = Values.toLong(row.getPkValue());
        row.set("boid", boid);
        row.set("iscurrentversion", Boolean.TRUE);
        if (row.getDate("firstbsed") == null) {
            row.set("firstbsed", row.getDate("bsed"));
        }
        if (id == boid && !DataStore.exists(entity, id)) {
            DynamicObject version = copy(row);
            version.set("id", DataStore.newId());
            version.set("iscurrentversion", Boolean.FALSE);
            version.set("sourcevid", 0L);
            DataStore.save(version);
            row.set("sourcevid", version.getPkValue());
        }
        DataStore.save(row);
    }

    private static void saveVersion(DynamicObject row, DynamicObject main) {
        String entity = row.getDynamicObjectType().getName();
        long boid = Values.toLong(main.getPkValue());
        long id = Values.toLong(row.getPkValue());
        Date bsed = row.getDate("bsed");
        List<Object> replaced = new ArrayList<>();
        for (DynamicObject version : DataStore.find(entity, new QFilter("boid", "=", boid))) {
            long versionId = Values.toLong(version.getPkValue());
            if (versionId == boid || versionId == id) {
                continue;
            }
            Date versionStart = version.getDate("bsed");
            Date versionEnd = version.getDate("bsled");
            if (versionStart != null && !versionStart.before(bsed)) {
                replaced.add(versionId);
            } else if (versionEnd == null || !versionEnd.before(bsed)) {
                version.set("bsled", HRDateTimeUtils.addDay(bsed, -1));
                DataStore.save(version);
            }
        }
        DataStore.delete(entity, replaced);
        row.set("iscurrentversion", Boolean.FALSE);
        row.set("sourcevid", 0L);
        Date firstBsed = main.getDate("firstbsed") != null ? main.getDate("firstbsed") : main.getDate("bsed");
        row.set("firstbsed", firstBsed == null ? bsed : firstBsed);
        DataStore.save(row);

        // the versions from its day on were replaced: it is the latest, and the main record takes its values
        for (IDataEntityProperty property : row.getDynamicObjectType().getProperties()) {
            String name = property.getName();
            if (!"id".equals(name) && !"boid".equals(name) && !(property instanceof ICollectionProperty)) {
                main.set(name, row.get(name));
            }
        }
        main.set("iscurrentversion", Boolean.TRUE);
        main.set("sourcevid", id);
        DataStore.save(main);
    }

    private static DynamicObject copy(DynamicObject source) {
        DynamicObject target = Metadata.newObject(source.getDynamicObjectType().getName());
        HRDynamicObjectUtils.copy(source, target, true);
        target.set("id", source.getPkValue());
        return target;
    }
}
