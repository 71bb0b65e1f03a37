/*
 * Loads records from the ptmm_adjustreason entity by their number, with id, number, group and
 * enable selected, and can also index the results by number.
 */
package kd.hr.ptmm.business.domain.service.impl.common;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.ptmm.business.domain.service.common.IAdjustReasonService;

public class AdjustReasonServiceImpl implements IAdjustReasonService {

    @Override
    public DynamicObject[] listReasonByNumber(Collection<String> numbers) {
        QFilter qFilter = new QFilter("number", QCP.in, numbers);
        HRBaseServiceHelper reasonHelper = new HRBaseServiceHelper("ptmm_adjustreason");
        return reasonHelper.queryOriginalArray("id,number,group,enable", new QFilter[]{qFilter});
    }

    @Override
    public Map<String, DynamicObject> adjustReasonMapByNumber(Collection<String> numbers) {
        // If two records share a number, the first is kept. Numbers with no record have no key in
        // the map.
        return Arrays.stream(listReasonByNumber(numbers))
                .collect(Collectors.toMap(
                        obj -> obj.getString("number"),
                        Function.identity(), (v1, v2) -> v1));
    }
}
