/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.entity.operate.interaction;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;

/** Thrown by an operation to ask the user (the answer comes back as "interactionconfirmresult"). */
public class KDInteractionException extends KDException {
    private final String sponsor;
    private final InteractionContext interactionContext;

    public KDInteractionException(String sponsor, InteractionContext interactionContext) {
        super(new ErrorCode("interaction", sponsor));
        this.sponsor = sponsor;
        this.interactionContext = interactionContext;
    }

    public String getSponsor() {
        return sponsor;
    }

    public InteractionContext getInteractionContext() {
        return interactionContext;
    }
}
