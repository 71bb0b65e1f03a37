/*
 * Holds the person, employment, labour-relation and date values used by a general quit check.
 * Apart from the accessors, the only logic is format, which builds an instance from a loosely
 * typed map and sets just the person id, labour-relation id and effect time.
 */
package kd.hr.ptmm.business.domain.status.dto;

import java.util.Date;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * <p>
 * <code>QuitParamDto.java</code> 通用离职校验Dto
 *
 */
public class QuitParamDto {
    /**
     * Used only by format to record conversion failures.
     */
    private static final Log LOGGER = LogFactory.getLog(QuitParamDto.class);

    /**
     * 人员ID
     */
    private Long personId;

    /**
     * 员工ID
     */
    private Long employeeId;
    /**
     * 任职经历ID
     */
    private Long depempId;
    /**
     * 雇佣经历ID
     */
    private Long cmpempId;
    /**
     * 劳动关系ID
     */
    private Long alaborrelstatusId;
    /**
     * 合同止期
     */
    private Date contractEndDate;
    /**
     * 生效日期
     */
    private Date effectTime;

    public Long getPersonId() {
        return personId;
    }

    public void setPersonId(Long personId) {
        this.personId = personId;
    }
    
    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    public Long getDepempId() {
        return depempId;
    }

    public void setDepempId(Long depempId) {
        this.depempId = depempId;
    }

    public Long getCmpempId() {
        return cmpempId;
    }

    public void setCmpempId(Long cmpempId) {
        this.cmpempId = cmpempId;
    }

    public Long getAlaborrelstatusId() {
        return alaborrelstatusId;
    }

    public void setAlaborrelstatusId(Long alaborrelstatusId) {
        this.alaborrelstatusId = alaborrelstatusId;
    }

    public Date getContractEndDate() {
        return contractEndDate;
    }

    public void setContractEndDate(Date contractEndDate) {
        this.contractEndDate = contractEndDate;
    }

    public Date getEffectTime() {
        return effectTime;
    }

    public void setEffectTime(Date effectTime) {
        this.effectTime = effectTime;
    }

    /**
     * The three reads run in order inside one try, so the first failure stops the rest. A missing
     * key throws NullPointerException on toString, a non-numeric value throws
     * NumberFormatException, and a non-Date effecttime throws ClassCastException. The partly
     * filled object is still returned, never null. For example, with person_id "1001" and no
     * alaborrelstatus_id, personId is 1001 and the other two stay null.
     */
    public static QuitParamDto format(Map<String, Object> param){
        QuitParamDto quitParam = new QuitParamDto();
        try {
            // Going through toString accepts a Long, an Integer or a numeric String alike: 42 or
            // "42" both give 42L.
            quitParam.setPersonId((Long.valueOf(param.get("person_id").toString())));
            quitParam.setAlaborrelstatusId((Long.valueOf(param.get("alaborrelstatus_id").toString())));
            // The value must already be a Date; a null value passes the cast and leaves effectTime
            // null.
            quitParam.setEffectTime((Date) param.get("effecttime"));
        } catch (Exception exception){
            LOGGER.error("QuitParamDto convert error: ", exception);
        }

        return quitParam;
    }
}
