/*
 * Wraps remote HR calls that fetch data about a person and turns their replies into plain maps for
 * the team-member pages. invokeGetPrimaryFile finds the person's primary file through the hspm
 * service, and invokeCardFields loads card fields for file ids. getTeamMemberHeadParam chains
 * these two into a header map. The attachment methods call the hrpi person service for one person
 * or a batch, and the contact and basic-info getters are thin wrappers over them. Argument checks
 * use Apache Asserts, which throw IllegalStateException on failure.
 */
package kd.hr.ptmm.business.domain.service.impl.common;

import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.ptmm.business.domain.service.common.PersonAboutService;
import kd.hr.ptmm.common.constants.member.TeamMemberHeadConstants;

import org.apache.http.util.Asserts;

public class PersonAboutServiceImpl implements PersonAboutService, TeamMemberHeadConstants {

    private final static Log LOG = LogFactory.getLog(PersonAboutServiceImpl.class);

    @Override
    public DynamicObject invokeGetPrimaryFile(Object personId) {
        Asserts.notNull(personId, "personId");
        DynamicObject erManFileDt = (DynamicObject) HRMServiceHelper.invokeBizService("hr", "hspm", "IHSPMService",
                "getPrimaryErmanfFile", new Object[]{personId});
        Asserts.notNull(erManFileDt, "primaryErmanFile");
        return erManFileDt;
    }

    @Override
    public List<Map<String, Object>> invokeCardFields(List<Long> erManFileIds) {
        Asserts.check(!CollectionUtils.isEmpty(erManFileIds), "erManFileIds");
        List<Map<String, Object>> maps = (List<Map<String, Object>>) HRMServiceHelper.invokeBizService("hr", "hspm", "IHSPMService",
                "getCardFields", new Object[]{erManFileIds});
        if (CollectionUtils.isEmpty(maps)) {
            throw new KDBizException(ResManager.loadKDString("无法获取到人员卡片信息，请联系管理员。", "PersonAboutServiceImpl_0",
                    "hr-ptmm-business"));
        }
        return maps;
    }

    @Override
    public Map<String, Object> getTeamMemberHeadParam(Long personId) {
        DynamicObject erManFileDO = invokeGetPrimaryFile(personId);
        List<Map<String, Object>> maps = invokeCardFields(Collections.singletonList(erManFileDO.getLong("id")));
        Map<String, Object> personInfo = maps.get(0);
        Map<String, Object> headParam = Maps.newHashMapWithExpectedSize(16);
        headParam.put("headsculpture", personInfo.get("headsculpture"));
        headParam.put("name", personInfo.get("name"));
        headParam.put("number", personInfo.get("number"));
        headParam.put("laborreltype", personInfo.get("laborreltype"));
        headParam.put("laborrelstatus", personInfo.get("laborrelstatus"));
        headParam.put("positiontype", personInfo.get("postype"));
        headParam.put("gender", personInfo.get("gender"));
        headParam.put("company", personInfo.get("company"));
        headParam.put("dept", personInfo.get("adminorg"));
        headParam.put("position", personInfo.get("position"));
        headParam.put("stdposition", personInfo.get("stdposition"));
        headParam.put("job", personInfo.get("job"));
        headParam.put("apositiontype", personInfo.get("apositiontype"));
        headParam.put("phone", personInfo.get("phone"));
        headParam.put("email", personInfo.get("peremail"));
        return headParam;
    }

    @Override
    public List<Map<String, Object>> invokePersonAttaches(Long personId, String attachEntityName) {
        Asserts.notNull(personId, "personId");
        Asserts.check(!HRStringUtils.isEmpty(attachEntityName), "attachEntityName");
        LOG.info("invokePersonAttaches: personId:{},attachEntityName:{} start", personId, attachEntityName);
        return (List<Map<String, Object>>) HRMServiceHelper.invokeHRMPService("hrpi",
                "IHRPIPersonService", "listPersonAttachs", new Object[]{personId, attachEntityName});
    }

    @Override
    public List<Map<String, Object>> invokePersonAttaches(List<Long> personIds, QFilter qFilter, String attachEntityName) {
        Asserts.check(!CollectionUtils.isEmpty(personIds), "personIds");
        Asserts.check(!HRStringUtils.isEmpty(attachEntityName), "attachEntityName");
        return (List<Map<String, Object>>) HRMServiceHelper.invokeHRMPService("hrpi",
                "IHRPIPersonService", "listBatchPersonAttachs", new Object[]{personIds, qFilter, attachEntityName});
    }

    @Override
    public List<Map<String, Object>> getPersonContactInfo(List<Long> personIds) {
        // Only personIds.get(0) is looked up. With ids [5, 8], only person 5's hrpi_percontact
        // rows come back.
        Asserts.check(!CollectionUtils.isEmpty(personIds), "personIds");
        return invokePersonAttaches(personIds.get(0), "hrpi_percontact");
    }

    @Override
    public List<Map<String, Object>> getPersonEmrgContactInfo(List<Long> personIds) {
        // As in getPersonContactInfo, only the first id is queried, here against hrpi_emrgcontact.
        Asserts.check(!CollectionUtils.isEmpty(personIds), "personIds");
        return invokePersonAttaches(personIds.get(0), "hrpi_emrgcontact");
    }

    @Override
    public List<Map<String, Object>> getPersonBasicInfo(List<Long> personIds) {
        // Unlike the two contact getters, every id is sent, through the batch call with no extra
        // filter.
        Asserts.check(!CollectionUtils.isEmpty(personIds), "personIds");
        return invokePersonAttaches(personIds, null, "hrpi_pernontsprop");
    }
}
