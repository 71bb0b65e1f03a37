/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.hr.hbp.common.util.org.model;

/** How an organisation tree is built: its structure entity, its node entity and options. */
public class OrgTreeModel {
    private final Object structEntity;
    private final Object mainEntity;
    private final boolean showDisabled;
    private final boolean includeChild;
    private final boolean lazyLoad;

    public OrgTreeModel(Object structEntity, Object mainEntity, boolean showDisabled, boolean includeChild, boolean lazyLoad) {
        this.structEntity = structEntity;
        this.mainEntity = mainEntity;
        this.showDisabled = showDisabled;
        this.includeChild = includeChild;
        this.lazyLoad = lazyLoad;
    }

    public Object getStructEntity() {
        return structEntity;
    }

    public Object getMainEntity() {
        return mainEntity;
    }

    public boolean isShowDisabled() {
        return showDisabled;
    }

    public boolean isIncludeChild() {
        return includeChild;
    }

    public boolean isLazyLoad() {
        return lazyLoad;
    }
}
