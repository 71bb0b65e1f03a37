/*
 * Fixes which field key holds each VidPropType value: PROP_TYPE_MAP_JOIN uses bare keys,
 * PROP_TYPE_MAP_JOIN_ADJUST the adja suffix and PROP_TYPE_MAP_QUIT_ADJUST the adjq suffix,
 * matching the join and quit field families read by ProjectMemberEntryWrapperFactory.
 * PROP_TYPE_KEY_STR gives one plain key per type. All four maps are filled once in the static
 * block.
 */
package kd.hr.ptmm.common.entity;

import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.hr.ptmm.common.constants.ProjectTeamBillConstants;
import kd.hr.ptmm.common.enums.VidPropType;

public class VidPropTypeConfig implements ProjectTeamBillConstants {
    /**
     * Capacity follows the enum size, but only four constants get entries, so get returns null for
     * any constant not put below.
     */
    public static final Map<VidPropType, List<String>> PROP_TYPE_MAP_JOIN = Maps.newHashMapWithExpectedSize(VidPropType.values().length);
    public static final Map<VidPropType, List<String>> PROP_TYPE_MAP_JOIN_ADJUST = Maps.newHashMapWithExpectedSize(VidPropType.values().length);
    public static final Map<VidPropType, List<String>> PROP_TYPE_MAP_QUIT_ADJUST = Maps.newHashMapWithExpectedSize(VidPropType.values().length);
    /**
     * Values are single strings, not lists; ADMIN_ORG maps to adminorg here but to personorg in
     * PROP_TYPE_MAP_JOIN.
     */
    public static final Map<VidPropType, String> PROP_TYPE_KEY_STR = Maps.newHashMapWithExpectedSize(4);

    static {
        PROP_TYPE_MAP_JOIN.put(VidPropType.ADMIN_ORG, Collections.singletonList("personorg"));
        PROP_TYPE_MAP_JOIN.put(VidPropType.POSITION, Collections.singletonList("position"));
        PROP_TYPE_MAP_JOIN.put(VidPropType.STAND_POSITION, Collections.singletonList("stdposition"));
        PROP_TYPE_MAP_JOIN.put(VidPropType.JOB, Collections.singletonList("job"));
        PROP_TYPE_MAP_JOIN_ADJUST.put(VidPropType.ADMIN_ORG, Collections.singletonList("personorgadja"));
        PROP_TYPE_MAP_JOIN_ADJUST.put(VidPropType.POSITION, Collections.singletonList("positionadja"));
        PROP_TYPE_MAP_JOIN_ADJUST.put(VidPropType.STAND_POSITION, Collections.singletonList("stdpositionadja"));
        PROP_TYPE_MAP_JOIN_ADJUST.put(VidPropType.JOB, Collections.singletonList("jobadja"));
        PROP_TYPE_MAP_QUIT_ADJUST.put(VidPropType.ADMIN_ORG, Collections.singletonList("personorgadjq"));
        PROP_TYPE_MAP_QUIT_ADJUST.put(VidPropType.POSITION, Collections.singletonList("positionadjq"));
        PROP_TYPE_MAP_QUIT_ADJUST.put(VidPropType.STAND_POSITION, Collections.singletonList("stdpositionadjq"));
        PROP_TYPE_MAP_QUIT_ADJUST.put(VidPropType.JOB, Collections.singletonList("jobadjq"));
        PROP_TYPE_KEY_STR.put(VidPropType.ADMIN_ORG, "adminorg");
        PROP_TYPE_KEY_STR.put(VidPropType.POSITION, "position");
        PROP_TYPE_KEY_STR.put(VidPropType.STAND_POSITION, "stdposition");
        PROP_TYPE_KEY_STR.put(VidPropType.JOB, "job");
    }
}
