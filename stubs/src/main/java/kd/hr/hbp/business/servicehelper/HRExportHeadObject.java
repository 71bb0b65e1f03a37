/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.hr.hbp.business.servicehelper;

/** A column of an exported sheet: the data key and its title. */
public class HRExportHeadObject {
    private String key;
    private String name;

    public HRExportHeadObject() {
    }

    public HRExportHeadObject(String key, String name) {
        this.key = key;
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The data key under the name a column has when the head is sent as JSON. */
    public String getColumnId() {
        return key;
    }

    /** The title under the name a column has when the head is sent as JSON. */
    public String getColumnAlias() {
        return name;
    }
}
