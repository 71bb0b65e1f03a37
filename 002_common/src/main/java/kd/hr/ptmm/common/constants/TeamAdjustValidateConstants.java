/*
 * Adds string keys to those inherited from ProjectTeamPageConstants, so an implementer sees both
 * sets through one interface. The camel-case values of EXPORTDATALIST and HEADDATALIST differ from
 * the lower-case ones in ResultConstants, so the two are not interchangeable.
 */
package kd.hr.ptmm.common.constants;

public interface TeamAdjustValidateConstants extends ProjectTeamPageConstants {
    String PROJECTTEAM = "projectteam";
    String PROJECTROLE = "projectrole";
    String IS_SUBMIT = "issubmit";
    String MSG = "msg";
    String EXCELNAME = "excelname";
    String FILENAME = "filename";
    String EXPORTDATALIST = "exportDataList";
    String HEADDATALIST = "headDataList";

    String OP_DONOTHING_EXPORT = "donothing_export";

    String VALID_DESC = "valid_desc";

    String TAB_KEY = "tab_key";
    String TAB_RISKWARN = "tab_riskwarn";
    String FLEXRISKWARN = "flexriskwarn";

    String TAB_VALIDFAILS = "tab_validfails";
    String FLEXVALIDFAILS = "flexvalidfails";
    String ENTITY_DATA_LIST = "entityDataList";

    /**
     * ADJUSTTYPE and ADJUSTTYPE_NAME hold distinct values, adjusttype and adjusttypename.
     */
    String ADJUSTTYPE = "adjusttype";

    String ADJUSTTYPE_NAME = "adjusttypename";
}
