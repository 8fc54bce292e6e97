package cn.uc.paysdk.dispatcher;

import cn.uc.paysdk.face.IDispatcher;

import java.util.HashMap;
import java.util.Map;

/**
 * Dispatchers the pay core hands in, by the "from" name SDKActivity routes with.
 */
public class DispatcherRegistry {
    private static final DispatcherRegistry INSTANCE = new DispatcherRegistry();

    private final Map<String, IDispatcher> dispatchers = new HashMap<>();

    private DispatcherRegistry() {
    }

    public static DispatcherRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Registering again under the same from replaces the earlier dispatcher. Both methods lock the
     * registry, so registering and looking up may run on different threads.
     */
    public synchronized void register(String from, IDispatcher dispatcher) {
        dispatchers.put(from, dispatcher);
    }

    /**
     * @return the dispatcher registered under from, or null
     */
    public synchronized IDispatcher getDispatcher(String from) {
        return dispatchers.get(from);
    }
}
