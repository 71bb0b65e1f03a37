/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.form;

import java.util.List;

/** Actions sent to the client (downloads, control methods); the stand-in keeps them. */
public interface IClientViewProxy {
    void addAction(String action, Object param);

    void invokeControlMethod(String key, String method, Object... args);

    /** Each action as {name, param}. */
    List<Object[]> getActions();
}
