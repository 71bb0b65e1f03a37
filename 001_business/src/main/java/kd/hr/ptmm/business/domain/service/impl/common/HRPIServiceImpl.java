/*
 * Wraps remote hrpi person, employee and depemp services, mostly as single InvokeHandler calls
 * cast to lists, maps or DynamicObject arrays. A few methods add local logic on top. One overload
 * filters remote employee rows by a labour status id, another keys position-org relations by
 * person id, and two read current-version hrpi_person rows by number through HRBaseServiceHelper.
 * The two listEmpposorgrels overloads call the same remote method with different argument lists
 * and log their results.
 */
package kd.hr.ptmm.business.domain.service.impl.common;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.ptmm.business.domain.service.common.IHRPIService;
import kd.hr.ptmm.business.domain.service.invoke.InvokeHandler;
import kd.hr.ptmm.business.domain.service.invoke.InvokeParam;

import org.apache.commons.collections4.CollectionUtils;

public class HRPIServiceImpl implements IHRPIService {
    private static final Log LOG = LogFactory.getLog(HRPIServiceImpl.class);

    @Override
    public List<Map<String, Object>> listBatchEmployeeByPerson(List<Long> personIds, QFilter qFilter, String attachEntityName) {
        InvokeParam invokeParam = new InvokeParam("hrmp", "hrpi", "IHRPIEmployeeService", "listBatchEmployeeByPerson");
        // The three values go as separate elements of one array, so the remote method gets
        // personIds, qFilter and attachEntityName as three arguments; the overload below passes a
        // null filter.
        return (List) InvokeHandler.getInstance().invokeService(invokeParam, new Object[]{personIds, qFilter, attachEntityName});

    }

    @Override
    public List<Long> listBatchEmployeeByPerson(List<Long> personIds) {
        // Returns the person_id of every employee row whose labrelstatusprd_id equals 1020; an
        // empty or null remote result gives an empty list.
        List<Long> personQuit = Lists.newArrayList();
        // Reads the hrpi_empentrel attachment with no extra filter.
        List<Map<String, Object>> employeeList = this.listBatchEmployeeByPerson(personIds, null, "hrpi_empentrel");
        if (CollectionUtils.isEmpty(employeeList)) {
            return new ArrayList<>();
        }
        for (Map<String, Object> employee : employeeList) {
            // The status is parsed through toString, so both numeric and string values work, but a
            // missing status throws NullPointerException. person_id is cast straight to Long.
            if (Long.parseLong(employee.get("labrelstatusprd_id").toString()) == 1020L) {
                personQuit.add((Long) employee.get("person_id"));
            }
        }
        return personQuit;
    }

    @Override
    public List<Map<String, Object>> listEmpposorgrels(long personId) {
        InvokeParam invokeParam = new InvokeParam("hrmp", "hrpi", "IHRPIPersonService", "listEmpposorgrels");
        // Single-argument form of the remote call; the two-argument overload below adds a post
        // type.
        List<Map<String, Object>> empposorgrels = (List) InvokeHandler.getInstance().invokeService(invokeParam, new Object[]{personId});
        LOG.info("listEmpposorgrels personId:{}, result:{} ", personId, empposorgrels);
        return empposorgrels;
    }

    @Override
    public List<Map<String, Object>> listEmpposorgrels(String postType, List<Long> personIds) {
        InvokeParam invokeParam = new InvokeParam("hrmp", "hrpi", "IHRPIPersonService", "listEmpposorgrels");
        List<Map<String, Object>> empposorgrels = (List) InvokeHandler.getInstance().invokeService(invokeParam, new Object[]{postType, personIds});
        LOG.info("listEmpposorgrels postType:{}, personIds:{}, result:{} ", postType, personIds, empposorgrels);
        return empposorgrels;
    }

    @Override
    public Map<Long, Map<String, Object>> listEmployeePositionOrgRelationsMapByPersonId(List<Long> personIds) {
        // Asks for relations of the fixed post type "1010_S". A null remote result makes the
        // stream call throw NullPointerException.
        List<Map<String, Object>> maps = this.listEmpposorgrels("1010_S", personIds);
        // person_id may arrive as a String, which is parsed (e.g. "42" becomes 42L), or as a Long,
        // which is cast. Any other type throws ClassCastException. When a person has several rows,
        // the first one is kept.
        return maps.stream().collect(Collectors.toMap((map) -> {
            Object personIdObj = map.get("person_id");
            if (personIdObj instanceof String) {
                return Long.parseLong(String.valueOf(personIdObj));
            } else {
                return (Long) personIdObj;
            }
        }, Function.identity(), (v1, v2) -> v1));
    }

    @Override
    public Map<String, Object> saveBatch(Map<String, Object> paramMap) {
        InvokeParam invokeParam = new InvokeParam("hrmp", "hrpi", "IHRPIPersonGenericService", "saveBatch");
        // The parameter map is passed unchanged as the single argument to the remote saveBatch;
        // the returned map is cast without checks.
        return (Map) InvokeHandler.getInstance().invokeService(invokeParam, new Object[]{paramMap});

    }

    @Override
    public List<Map<String, Object>> listBatchPropPersonAttachs(List<Long> personIds, String selectProps, QFilter qFilter, String attachEntityName) {
        InvokeParam invokeParam = new InvokeParam("hrmp", "hrpi", "IHRPIPersonService", "listBatchPropPersonAttachs");
        // selectProps picks the attachment fields the remote service returns for each person.
        return (List) InvokeHandler.getInstance().invokeService(invokeParam, new Object[]{personIds, selectProps, qFilter, attachEntityName});

    }

    @Override
    public Map<String, Object> getPersonBaseInfo(long personId) {
        InvokeParam invokeParam = new InvokeParam("hrmp", "hrpi", "IHRPIPersonService", "getPersonBaseInfo");
        return (Map) InvokeHandler.getInstance().invokeService(invokeParam, new Object[]{personId});
    }

    @Override
    public Map<String, Object> getPrimaryEmpposorgrel(Long personId) {
        InvokeParam invokeParam = new InvokeParam("hrmp", "hrpi", "IHRPIPersonService", "getPrimaryEmpposorgrel");
        // personId is boxed here, unlike getPersonBaseInfo, so a null id is passed through to the
        // remote call.
        return (Map) InvokeHandler.getInstance().invokeService(invokeParam, new Object[]{personId});
    }

    @Override
    public List<Map<String, Object>> listPersonInfos(List<Long> personIds) {
        InvokeParam invokeParam = new InvokeParam("hrmp", "hrpi", "IHRPIPersonService", "listPersonInfos");
        return (List) InvokeHandler.getInstance().invokeService(invokeParam, new Object[]{personIds});
    }

    @Override
    public Map<String, Object> getEmpOrgrel(long depempId) {
        InvokeParam invokeParam = new InvokeParam("hrmp", "hrpi", "IHRPIDepempService", "getEmpOrgrel");
        return (Map) InvokeHandler.getInstance().invokeService(invokeParam, new Object[]{depempId});
    }

    @Override
    public DynamicObject[] listInfoById(List<Long> ids, String entityName) {
        InvokeParam invokeParam = new InvokeParam("hrmp", "hrpi", "IHRPIPersonSyncService", "listInfoById");
        // The remote result is cast to DynamicObject[], so the remote service must return that
        // array type.
        return (DynamicObject[]) InvokeHandler.getInstance().invokeService(invokeParam, new Object[]{ids, entityName});
    }

    @Override
    public DynamicObject[] listPersonByNumber(Collection<String> numbers) {
        QFilter qFilter = new QFilter("number", QCP.in, numbers);
        HRBaseServiceHelper personHelper = new HRBaseServiceHelper("hrpi_person");
        // Only current-version person rows are read, so each number should resolve to one row.
        QFilter curVersion = new QFilter("iscurrentversion", QCP.equals, "1");
        return personHelper.queryOriginalArray("id,number,name", new QFilter[]{qFilter, curVersion});
    }

    @Override
    public Map<String, DynamicObject> personMapByNumber(Collection<String> numbers) {
        // Indexes listPersonByNumber by number and keeps the first row on duplicates; numbers with
        // no current person are absent.
        return Arrays.stream(this.listPersonByNumber(numbers)).collect(Collectors.toMap(obj -> obj.getString("number"), Function.identity(), (v1, v2) -> v1));
    }

    @Override
    public DynamicObject[] listFieldsFilterInfo(String selectFields, QFilter custFilter, String entityName) {
        InvokeParam invokeParam = new InvokeParam("hrmp", "hrpi", "IHRPIPersonSyncService", "listFieldsFilterInfo");
        // Like listInfoById, the remote result is cast directly to DynamicObject[].
        return (DynamicObject[]) InvokeHandler.getInstance().invokeService(invokeParam, new Object[]{selectFields, custFilter, entityName});
    }
}
