/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.hr.hbp.common.constants.org;

/** The entities an organisation tree is built from. */
public enum OrgTreeDynEnum {
    ORG_TEAM_STRUCT("haos_adminorgstruct"), ORG_TEAM_MAIN("haos_projectteamhr");

    private final String dynEntity;

    OrgTreeDynEnum(String dynEntity) {
        this.dynEntity = dynEntity;
    }

    public String getDynEntity() {
        return dynEntity;
    }
}
