/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.form.container;

/** A page of a tab control; its title. */
public class TabPage extends Container {
    private Object text;

    public Object getText() {
        return text;
    }

    public void setText(Object text) {
        this.text = text;
    }
}
