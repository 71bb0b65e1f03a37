/*
 * Scheduled task that loads every approved member-maintenance bill waiting to take effect and
 * applies each one through the bill service. Each bill gets its own transaction handle. A bill
 * that throws has its handle marked for rollback and its id collected, and the loop moves on to
 * the next bill. After all bills are tried, any failure is reported by throwing one KDException
 * carrying the failure count and the failed ids.
 */
package kd.hr.ptmm.business.schedule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.executor.AbstractTask;
import kd.hr.ptmm.business.domain.repository.TeamMemberBillRepository;
import kd.hr.ptmm.business.domain.service.PTMMServiceFactory;
import kd.hr.ptmm.common.util.PtmmDateUtils;

/**
 * 团队成员信息维护单调整任务
 */
public class TeamMemberAdjustTask extends AbstractTask {

    private static final Log LOG = LogFactory.getLog(TeamMemberAdjustTask.class);


    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        //1、查询已审核且等待生效的bill
        DynamicObject[] dynamicObjects = TeamMemberBillRepository.getInstance().queryAlrSubmitBill();
        // With no pending bills it logs at debug level and returns without opening any
        // transaction.
        if (dynamicObjects.length == 0) {
            LOG.debug("TeamMemberAdjustTask noExecute data: {}",PtmmDateUtils.now());
            return;
        }

        List<Long> idList = Arrays.stream(dynamicObjects).map(dy -> dy.getLong("id")).collect(Collectors.toList());
        LOG.info("TeamMemberAdjustTask start-id:{}；time:{}",idList, PtmmDateUtils.now());
        //2、遍历调用bill生效数据处理
        int failNum = 0;
        // failNum always equals failObjList.size(), since both are updated together and only in
        // the catch block.
        List<Long> failObjList = new ArrayList<>(dynamicObjects.length);
        for (DynamicObject dynamicObject : dynamicObjects) {

            // The trace id and bill number are logged per bill so that a failure logged below can
            // be matched to its trace.
            String traceId = RequestContext.get().getTraceId();
            String billNo = dynamicObject.getString("billno");
            LOG.info("effectAdjustBillByTask_traceId:{}_billNo:{}", traceId, billNo);

            // A handle is opened inside the loop per bill; catching the exception inside it lets
            // markRollback run before the handle closes and keeps the loop going.
            try (TXHandle txHandle =TX.required(this.getClass().getName());) {
                try {
                    PTMMServiceFactory.teamMemberBillService.effectAdjustBillByTask(dynamicObject);
                } catch (Exception e) {
                    //3、处理失败的任务
                    txHandle.markRollback();
                    failObjList.add(dynamicObject.getLong("id"));
                    failNum++;

                    LOG.error("TeamMemberAdjustTask obj:{}, error:", dynamicObject.getLong("id"),e);
                }
            }
        }
        LOG.info("TeamMemberAdjustTask end-time:{}",PtmmDateUtils.now());
        //4、抛出异常，隐式告知失败信息
        if (failNum != 0)
            throw new KDException(new ErrorCode("","bill fail num: %s,obj: %s"),failNum,failObjList);
    }



}
