/*
 * Wraps a query-then-process step over member role history records as a no-argument function that
 * returns the records it processed. Each static factory logs its arguments when it is built and
 * returns a lambda. When that lambda's execute runs, it queries memberRoleHisService by the given
 * ids and business effective date (bSed), logs the returned ids, passes the array to the caller's
 * consumer and returns that same array. Nothing is queried until execute is called, so the
 * consumer sees the records as they stand at that moment.
 */
package kd.hr.ptmm.business.domain.service;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * @Description 变更等同于失效原有关系，生成最新的关系，需要先拿到变更前的主表对象，记下需要变更的数据，然后执行变更的逻辑，然后根据变更的数据创建新的实体数据
 */
@FunctionalInterface
public interface ChangeMemberHisFunc<R> {

    Log LOG = LogFactory.getLog(ChangeMemberHisFunc.class);
    /**
     * Produces the records to be versioned; MainRoleSynService collects these functions in a list
     * and passes them to changeRoleHisVersion.
     */
    R execute();

    static ChangeMemberHisFunc<DynamicObject[]> changeByProjectTeam(List<Long> idList, LocalDate bSed, Consumer<DynamicObject[]> consumer) {
        // Logged when the function is built, not when it runs, so this line can appear even if
        // execute is never called.
        LOG.info("ChangeMemberHisFunc.changeByProjectTeam.id:{},bSed:{}",idList,bSed);
        return () -> {
            DynamicObject[] dynamicObjects = PTMMServiceFactory.memberRoleHisService
                    .queryForChangeByProjectTeam(idList, bSed);
            LOG.info("ChangeMemberHisFunc.changeByProjectTeam:{}",Arrays.stream(dynamicObjects).map(d->d.get("id")).collect(Collectors.toList()));
            // The consumer gets the same array that is returned, so changes it makes to the
            // elements show up in the result.
            consumer.accept(dynamicObjects);
            return dynamicObjects;
        };
    }

    /**
     * Same flow as changeByProjectTeam, but the query selects records by team member role ids.
     */
    static ChangeMemberHisFunc<DynamicObject[]> changeByTeamMemberRole(List<Long> idList, LocalDate bSed, Consumer<DynamicObject[]> consumer) {
        LOG.info("ChangeMemberHisFunc.changeByTeamMemberRole.id:{},bSed:{}",idList,bSed);
        return () -> {
            DynamicObject[] dynamicObjects = PTMMServiceFactory.memberRoleHisService
                    .queryForChangeByTeamMemberRole(idList, bSed);
            LOG.info("ChangeMemberHisFunc.changeByTeamMemberRole:{}",Arrays.stream(dynamicObjects).map(d->d.get("id")).collect(Collectors.toList()));
            consumer.accept(dynamicObjects);
            return dynamicObjects;
        };
    }

    /**
     * Same flow again, with the query selecting records by project role ids.
     */
    static ChangeMemberHisFunc<DynamicObject[]> changeByProjectRole(List<Long> idList, LocalDate bSed, Consumer<DynamicObject[]> consumer) {
        LOG.info("ChangeMemberHisFunc.changeByProjectRole.id:{},bSed:{}",idList,bSed);
        return () -> {
            DynamicObject[] dynamicObjects = PTMMServiceFactory.memberRoleHisService
                    .queryForChangeByProjectRole(idList, bSed);
            LOG.info("ChangeMemberHisFunc.changeByProjectRole:{}",Arrays.stream(dynamicObjects).map(d->d.get("id")).collect(Collectors.toList()));
            consumer.accept(dynamicObjects);
            return dynamicObjects;
        };

    }
}
