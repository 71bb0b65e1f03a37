/*
 * Holds string keys as interface constants that implementers use unqualified. EXPORTDATALIST and
 * HEADDATALIST are lower case here, while TeamAdjustValidateConstants gives the same names
 * camel-case values.
 */
package kd.hr.ptmm.common.constants;

public interface ResultConstants {
    String SUCCESSPERSON = "successperson";
    String SUCCESSOPERATION = "successoperation";
    String FAILPERSON = "failperson";
    String FAILOPERATION = "failoperation";
    String HASOPERATION = "hasoperation";

    String FAILOPMAP = "failopmap";
    String EXCELNAME = "excelname";
    String EXPORTDATALIST = "exportdatalist";
    String HEADDATALIST = "headdatalist";
    String CLASSNAME = "classname";
    String METHODNAME = "methodname";
    String PARAMETERS = "parameters";
    String WORKNUBMER = "worknumber";

}
