package app.crashes.report;

/**
 * Passed through NativeComponent.openSession to the native component; nothing here calls it.
 */
public interface SessionCallback {
}
