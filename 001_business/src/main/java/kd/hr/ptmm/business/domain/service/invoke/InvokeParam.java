/*
 * Holds the four ids that InvokeHandler passes on to locate a business service method. There is no
 * setter for cloudId, so only the four-argument constructor can set it.
 */
package kd.hr.ptmm.business.domain.service.invoke;

public class InvokeParam {
    private String appId;
    private String serviceId;
    private String methodId;

    private String cloudId;

    /**
     * Arguments run cloud, app, service, method, which differs from the field order.
     */
    public InvokeParam(String cloudId, String appId, String serviceId, String methodId) {
        this.appId = appId;
        this.serviceId = serviceId;
        this.methodId = methodId;
        this.cloudId = cloudId;
    }

    /**
     * Leaves every field null, and cloudId stays null for good.
     */
    public InvokeParam() {

    }

    public String getAppId() {
        return appId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getMethodId() {
        return methodId;
    }

    public String getCloudId() {
        return cloudId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setMethodId(String methodId) {
        this.methodId = methodId;
    }
}
