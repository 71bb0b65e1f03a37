/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.servicehelper.devportal;

import kd.bos.standin.Metadata;

/** Which app a form belongs to (from its metadata). */
public class BizAppServiceHelp {

    public static String getAppIdByFormNum(String formNumber) {
        if (formNumber == null) {
            return null;
        }
        String entity = Metadata.form(formNumber).getString("entity");
        return Metadata.entity(entity == null ? formNumber : entity).getAppId();
    }
}
