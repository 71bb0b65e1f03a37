/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.hr.hbp.business.domain.model.newhismodel;

import java.util.ArrayList;
import java.util.List;

/** The ids of the versions a change wrote. */
public class VersionChangeRespData {
    private final List<Object> versionIds = new ArrayList<>();

    public List<Object> getVersionIds() {
        return versionIds;
    }
}
