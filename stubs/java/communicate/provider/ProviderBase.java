package communicate.provider;

import java.util.HashMap;
import java.util.Map;

import communicate.action.ActionHandler;

/** Stand-in for the module-communication library's provider (not served): a module's actions by name. */
public abstract class ProviderBase {
    private final Map<String, ActionHandler<?>> actions = new HashMap<>();

    public void registerAction(ActionHandler<?> action) {
        actions.put(action.getActionName(), action);
    }

    public ActionHandler<?> findAction(String name) {
        return actions.get(name);
    }
}
