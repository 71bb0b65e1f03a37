/*
 * Holds three style values for each bill state: a foreground colour, a background colour and a
 * border spec, which is written as width, style and colour joined by underscores.
 */
package kd.hr.ptmm.common.enums;

public enum BillStatusColorEnum {


    ONGOING("#276FF5", "#F2F9FF", "1px_solid_#85B8FF"),

    DONE("#1BA854", "#F2FFF5", "1px_solid_#6DD18E"),

    WARNING("#FF991C", "#FFFBF2", "1px_solid_#FFCB78"),

    DANGER("#FB2323", "#FFF2F4", "1px_solid_#FF8088"),

    PAUSE("#666666", "#F5F5F5", "1px_solid_#CCCCCC"),

    FAILURE("#999999", "#FAFAFA", "1px_solid_#D9D9D9"),

    /**
     * Carries only a foreground colour, the same as DONE's, and its background and border are
     * empty strings.
     */
    COMPARE_INFO("#1BA854", "", ""),

    ;

    private final String foreColor;

    private final String backgroundColor;

    private final String borderColor;

    BillStatusColorEnum(String foreColor, String backgroundColor, String borderColor) {
        this.foreColor = foreColor;
        this.backgroundColor = backgroundColor;
        this.borderColor = borderColor;
    }

    public String getForeColor() {
        return foreColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getBorderColor() {
        return borderColor;
    }
}
