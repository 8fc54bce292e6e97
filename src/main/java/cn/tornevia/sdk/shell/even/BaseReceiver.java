package cn.tornevia.sdk.shell.even;

/**
 * A receiver hears EventPublisher's events from its creation until detach.
 */
public abstract class BaseReceiver {
	public BaseReceiver() {
		// Runs before any subclass constructor body, so a receiver is attached before its own
		// fields are set.
		EventPublisher.instance().attach(this);
	}

	public void detach() {
		EventPublisher.instance().detach(this);
	}
}
