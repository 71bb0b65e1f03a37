/*
 * Carries one validation result for a person: a custom code, the entry index it points to, a
 * summary, the detail text and a validation type. It is a plain bean with no checks, and its
 * string form shows only the summary and detail.
 */
package kd.hr.ptmm.business.domain.status.dto;

import kd.hr.ptmm.common.enums.PTMMValidateTypeEnum;

public class ValidateMsg {

    /**
     * 人员ID
     */
    private Long personId;

    /**
     * msg定制code
     */
    private String msgCode;
    /**
     * 调配单明细行 位于分录的索引
     */
    private Long msgIndex;

    /**
     * 校验摘要
     */
    private String msgType;

    /**
     * 校验信息
     */
    private String msgInfo;
    /**
     * 校验类型
     */
    private PTMMValidateTypeEnum validateType;

    /**
     * Every field starts null, including validateType.
     */
    public ValidateMsg() {
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgInfo() {
        return msgInfo;
    }

    public void setMsgInfo(String msgInfo) {
        this.msgInfo = msgInfo;
    }

    @Override
    public String toString() {
        // Only msgType and msgInfo appear here, so the person, code, index and type are absent
        // from any logged output.
        return "msgType='" + msgType + '\'' +
                ", msgInfo='" + msgInfo;
    }

    public PTMMValidateTypeEnum getValidateType() {
        return validateType;
    }

    public void setValidateType(PTMMValidateTypeEnum validateType) {
        this.validateType = validateType;
    }

    public Long getPersonId() {
        return personId;
    }

    public void setPersonId(Long personId) {
        this.personId = personId;
    }

    public String getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }

    public Long getMsgIndex() {
        return msgIndex;
    }

    public void setMsgIndex(Long msgIndex) {
        this.msgIndex = msgIndex;
    }
}
