package app.crashes.deferred;

/**
 * A component that may arrive later: each handler runs with its provider once it is available.
 */
public interface DeferredProvider {
	void whenAvailable(DeferredHandler handler);

	interface DeferredHandler {
		void handle(Provider provider);
	}
}
