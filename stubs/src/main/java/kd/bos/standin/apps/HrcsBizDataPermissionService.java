/* Stand-in for another HR app (hrcs) that ptmm calls: a small replacement answering from the stand-in's store; written from ptmm's callers. */
package kd.bos.standin.apps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.standin.Values;
import kd.hr.hbp.common.model.AuthorizedOrgTeamResult;

/**
 * hrcs IHRCSBizDataPermissionService: the organisations and teams a user may use. Every user may use
 * all of them unless the host restricted the user (restrictOrgTeams).
 */
public class HrcsBizDataPermissionService {
    private static final Map<Long, List<Long>> RESTRICTED = new ConcurrentHashMap<>();

    /** Host API: the user may use only these teams (an empty collection: none). */
    public static void restrictOrgTeams(long userId, Collection<Long> teamIds) {
        RESTRICTED.put(userId, new ArrayList<>(RemoteData.ids(teamIds)));
    }

    /** Host API: every user may use all teams again. */
    public static void clearRestrictions() {
        RESTRICTED.clear();
    }

    /**
     * The teams the user may pick in the F7 field: all (isHasAllOrgPerm) or, for a restricted user,
     * the allowed team ids under the F7 field's key ("projectteam"); no entry when none is allowed.
     */
    public AuthorizedOrgTeamResult getAuthorizedOrgTeamsF7(Long userId, String appId, String entityNumber, String permItemId,
                                                          String propKey) {
        AuthorizedOrgTeamResult result = new AuthorizedOrgTeamResult();
        List<Long> allowed = RESTRICTED.get(Values.toLong(userId));
        result.setHasAllOrgPerm(allowed == null);
        Map<String, List<Long>> teams = new HashMap<>();
        if (allowed != null && !allowed.isEmpty()) {
            teams.put(propKey == null ? "" : propKey, new ArrayList<>(allowed));
        }
        result.setHasPermOrgTeamMap(teams);
        return result;
    }
}
