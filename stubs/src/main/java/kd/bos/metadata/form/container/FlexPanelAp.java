/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.metadata.form.container;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.control.LabelAp;

/** The metadata of a panel built at run time, with the controls in it. */
public class FlexPanelAp {
    private String key;
    private final List<Object> items = new ArrayList<>();
    private String direction;
    private String alignItems;
    private String justifyContent;
    private String alignSelf;
    private boolean wrap;
    private Style style;

    public void setKey(String key) {
        this.key = key;
    }

    public List<Object> getItems() {
        return items;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setAlignItems(String alignItems) {
        this.alignItems = alignItems;
    }

    public void setJustifyContent(String justifyContent) {
        this.justifyContent = justifyContent;
    }

    public void setAlignSelf(String alignSelf) {
        this.alignSelf = alignSelf;
    }

    public void setWrap(boolean wrap) {
        this.wrap = wrap;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    /**
     * The alignment, justify, self-alignment, wrap and style values set above are stored but left
     * out of the map built here, unlike the platform, whose panel metadata carries that layout and
     * style.
     */
    public Map<String, Object> createControl() {
        Map<String, Object> control = new HashMap<>();
        control.put("type", "flexpanel");
        control.put("key", key);
        control.put("direction", direction);
        List<Object> children = new ArrayList<>();
        for (Object item : items) {
            children.add(item instanceof LabelAp ? ((LabelAp) item).createControl()
                    : item instanceof FlexPanelAp ? ((FlexPanelAp) item).createControl() : item);
        }
        control.put("items", children);
        return control;
    }
}
