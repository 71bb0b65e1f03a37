/*
 * Calls a remote business service by its cloud, app, service and method ids, passing the caller's
 * arguments through HRMServiceHelper.invokeBizService and casting the reply to T. Each call is
 * timed with a StopWatch and logged when it starts and ends. Any exception is logged and becomes a
 * null result, so null can mean either a failure or a null reply.
 */
package kd.hr.ptmm.business.domain.service.invoke;

import java.util.function.Function;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;

import org.apache.commons.lang3.time.StopWatch;

public class InvokeHandler<T> {
    private static final Log LOGGER = LogFactory.getLog(InvokeHandler.class);
    /**
     * One raw-typed instance shared by all callers; T is set only by the unchecked cast of each
     * reply.
     */
    private static final InvokeHandler invokeHandler = new InvokeHandler();

    private InvokeHandler() {
    }

    public static InvokeHandler getInstance() {
        return invokeHandler;
    }

    public T invokeService(InvokeParam invokeParam, Object... param) {
        return invokeService(param).apply(invokeParam);
    }

    private Function<InvokeParam, T> invokeService(Object... param) {
        return (invokeParam) -> {
            StopWatch stopWatch = new StopWatch(invokeParam.getMethodId());
            try {
                stopWatch.start();
                LOGGER.info("InvokeHandler start invoke " + invokeParam.getMethodId());
                return (T) HRMServiceHelper.invokeBizService(invokeParam.getCloudId(), invokeParam.getAppId(),
                        invokeParam.getServiceId(), invokeParam.getMethodId(), param);
            } catch (Exception e) {
                LOGGER.error("InvokeHandler Invoke " + invokeParam.getMethodId() + " error info: " + e.getMessage());
                return null;
            } finally {
                stopWatch.stop();
                // Runs after both success and failure, so the elapsed nanoseconds are logged even
                // when null is returned.
                LOGGER.info("InvokeHandler finish invoke +" + invokeParam.getMethodId() + "cost time : " + stopWatch.getNanoTime());
            }
        };
    }
}
