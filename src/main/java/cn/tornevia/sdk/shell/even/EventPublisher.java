package cn.tornevia.sdk.shell.even;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each published event to the @Subscribe methods of the attached receivers, on the
 * publishing thread.
 */
public class EventPublisher {
	private static final String TAG = "EventPublisher";
	private static final EventPublisher INSTANCE = new EventPublisher();

	/**
	 * Copy-on-write lets receivers attach or detach during publish without a
	 * ConcurrentModificationException. The loop sees the list as it was when it began.
	 */
	private final List<BaseReceiver> receivers = new CopyOnWriteArrayList<BaseReceiver>();

	public static EventPublisher instance() {
		return INSTANCE;
	}

	void attach(BaseReceiver receiver) {
		receivers.add(receiver);
	}

	void detach(BaseReceiver receiver) {
		receivers.remove(receiver);
	}

	public void publish(int event, Object data) {
		for (BaseReceiver receiver : receivers) {
			// getMethods lists public methods only, inherited ones included, so a non-public
			// @Subscribe method is never called.
			for (Method method : receiver.getClass().getMethods()) {
				Subscribe subscribe = method.getAnnotation(Subscribe.class);
				if (subscribe == null || subscribe.event() != event) {
					continue;
				}
				try {
					// Receivers are often anonymous classes, whose public methods are not
					// reachable from this package without this.
					method.setAccessible(true);
					// The method gets exactly one argument, data. A method with another parameter
					// count or type throws, and the failure is logged.
					method.invoke(receiver, data);
				} catch (Exception e) {
					// A failing receiver is logged and skipped, and the remaining receivers still
					// get the event.
					Log.e(TAG, "event " + event + " to " + method, e);
				}
			}
		}
	}
}
