package app.crashes.deferred;

/**
 * Supplies a component once it is available.
 */
public interface Provider {
	Object get();
}
