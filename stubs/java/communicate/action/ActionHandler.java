package communicate.action;

import communicate.message.ActionRequest;
import communicate.message.ActionResponse;

/**
 * Stand-in for the module-communication library's action type (not served): one action of a
 * provider, called by app.data.Repository.
 */
public interface ActionHandler<T> {
    String getActionName();

    ActionResponse<?> handle(ActionRequest<T> request);

    /** A cacheable action is run once; later calls get its first response. */
    boolean isCacheable(ActionRequest<T> request);
}
