/*
 * Checks whether the current user holds one fixed permission item on ptmm_teammemberbill under the
 * homs app. It offers that check as a boolean, as a guard that throws a business exception, and as
 * a button-hiding switch. Hiding only happens when the base app's parameter enable_nopermbtnhide,
 * loaded for the current org, is Boolean true. The class is a stateless singleton reached through
 * getInstance.
 */
package kd.hr.ptmm.formplugin.web.common;

import java.time.LocalDateTime;
import java.util.Map;
import java.util.Objects;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.param.AppParam;
import kd.bos.exception.KDBizException;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

import org.apache.http.util.Asserts;

public class TeamMemberBillPermCommon {

    private static final Log LOG = LogFactory.getLog(TeamMemberBillPermCommon.class);

    /**
     * The holder class is only loaded on the first getInstance call, so the instance is created
     * lazily and safely across threads by JVM class initialisation.
     */
    private static class Holder {

        private static final TeamMemberBillPermCommon INSTANCE = new TeamMemberBillPermCommon();
    }

    private TeamMemberBillPermCommon() {
    }

    public static TeamMemberBillPermCommon getInstance() {
        return TeamMemberBillPermCommon.Holder.INSTANCE;
    }

    public void verifyNewPerm() {
        // The guard lets the KDBizException propagate, stopping the caller's flow with the
        // localized no-permission message.
        final boolean permission = hasNewPerm();
        if (!permission) {
            throw new KDBizException(ResManager.loadKDString("无“项目成员维护“的“新增”权限，请联系管理员。", "TeamMemberBillPermCommon_0", "hr-ptmm-formplugin", new Object[0]));
        }
    }

    public boolean hasNewPerm() {
        final String appId = AppMetadataCache.getAppInfo("homs").getId();
        // The permission item id is passed as a fixed string for the current request's user and
        // the homs app id.
        final boolean hasPerm = PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), appId,
                "ptmm_teammemberbill", "47156aff000000ac");
        LOG.info("TeamMemberBillPermCommon hasNewPerm: {}", hasPerm);
        return hasPerm;
    }

    public void visibleBtnByNewPerm(IFormView formView, String btnKey) {
        // Both arguments are checked first, so a null view or blank key fails before any parameter
        // or permission lookup.
        Asserts.notNull(formView, "formView");
        Asserts.check(HRStringUtils.isNotEmpty(btnKey), "btnKey");
        final Map<String, Object> map = this.getBaseAppParam();
        // With no cached parameter map the method logs a warning and leaves the button as it is.
        if (Objects.isNull(map)) {
            LOG.warn("TeamMemberBillPermCommon.getBaseAppParam returnNull,time:{}", LocalDateTime.now());
            return;
        }
        final Object parameter = map.get("enable_nopermbtnhide");
        // enable_nopermbtnhide == null || enable_nopermbtnhide == false 直接不处理
        if (Objects.isNull(parameter)) {
            return;
        }
        // The flag must be an actual Boolean true; a string "true" or any other type is ignored.
        // The button is only ever hidden here, never made visible again.
        if (parameter instanceof Boolean && (boolean) parameter) {
            LOG.info("TeamMemberBillPermCommon readParam_nopermbtnhide: {}", parameter);
            // 隐藏按钮
            if (!this.hasNewPerm()) {
                formView.setVisible(Boolean.FALSE, btnKey);
            }
        }
    }

    private Map<String, Object> getBaseAppParam() {
        // Parameters are read per org, so users in different orgs can see different hiding
        // behaviour for the same button.
        final long orgId = RequestContext.get().getOrgId();
        final String appId = AppMetadataCache.getAppInfo("base").getId();
        final AppParam appParam = new AppParam(appId, orgId);
        return SystemParamServiceHelper.loadAppParameterFromCache(appParam);
    }
}
