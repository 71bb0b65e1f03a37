/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.form;

/** A control method to run on the client. */
public class ClientAction {
    private final String method;
    private final Object[] args;

    public ClientAction(String method, Object... args) {
        this.method = method;
        this.args = args;
    }

    public void invokeControlMethod(IClientViewProxy proxy, String key) {
        proxy.invokeControlMethod(key, method, args);
    }
}
