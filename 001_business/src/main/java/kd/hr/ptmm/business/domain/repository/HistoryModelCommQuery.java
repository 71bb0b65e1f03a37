/*
 * Lets any repository that reports an entity number run a shared history query. queryHis builds a
 * new HRBaseServiceHelper for that entity and returns non-current version rows that are effective
 * on a given date.
 */
package kd.hr.ptmm.business.domain.repository;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

//历史模型通用查询
public interface HistoryModelCommQuery {

    String getEntityNumber();

    /**
     * 查询指定日期生效的版本数据（不含业务对象本身的当前版本记录）
     *
     * @param boIds 业务对象id(boid)
     * @param validDate 生效日期，满足 bsed <= validDate <= bsled
     * @return 版本数据，包含id、boid
     */
    default DynamicObject[] queryHis(List<Long> boIds, LocalDate validDate) {
        QFilter boIdQFilter = new QFilter("boid", "in", boIds);
        QFilter bsedQFilter = new QFilter("bsed", "<=", validDate);
        QFilter bsledQFilter = new QFilter("bsled", ">=", validDate);
        // Only non-current versions with data status 1 or 2 are kept. Both date bounds are
        // inclusive, so a version with bsed and bsled on the same day matches only that day.
        QFilter isCurrentQFilter = new QFilter("iscurrentversion", "=", '0');
        QFilter dataStatusQFilter = new QFilter("datastatus", "in", Arrays.asList("1", "2"));
        return new HRBaseServiceHelper(getEntityNumber()).query("id,boid,bsed,bsled",
                new QFilter[]{boIdQFilter, bsedQFilter, bsledQFilter, isCurrentQFilter, dataStatusQFilter});
    }

}
