/*
 * Stands in for a native crash component that arrives later through a deferred provider. When the
 * provider becomes available, the real component is stored in an atomic reference. Until then,
 * lookups answer with empty session files or false. Opening a session is not routed through the
 * stored reference. It is registered as its own callback on the provider, so it runs against
 * whatever the provider supplies.
 */
package app.crashes;

import app.crashes.deferred.DeferredProvider;
import app.crashes.deferred.Provider;
import app.crashes.report.SessionCallback;
import app.crashes.report.Zone;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

public final class NativeComponentBridge implements NativeComponent {
	private static final SessionFiles emptySessionFiles = new NoOpSessionFiles();
	private final DeferredProvider deferredProvider;
	/**
	 * Holds null until the provider callback stores the component; every lookup reads it without
	 * locking.
	 */
	private final AtomicReference nativeComponent = new AtomicReference(null);

	public NativeComponentBridge(DeferredProvider deferredProvider) {
		this.deferredProvider = deferredProvider;
		this.deferredProvider.whenAvailable(provider -> onNativeComponentAvailable(provider));
	}

	private void onNativeComponentAvailable(Provider provider) {
		Logger.getInstance().debug("Crashlytics native component now available.");
		this.nativeComponent.set((NativeComponent) provider.get());
	}

	private static void openDeferredSession(String sessionId, String str2, long j, SessionCallback sessionCallback,
			Provider provider) {
		((NativeComponent) provider.get()).openSession(sessionId, str2, j, sessionCallback);
	}

	@Override
	public SessionFiles getSessionFiles(String sessionId) {
		NativeComponent nativeComponent = (NativeComponent) this.nativeComponent.get();
		// Before the component is set, callers get the shared no-op files, never a null
		// SessionFiles.
		return nativeComponent == null ? emptySessionFiles : nativeComponent.getSessionFiles(sessionId);
	}

	@Override
	public boolean hasSessionFiles(String sessionId) {
		NativeComponent nativeComponent = (NativeComponent) this.nativeComponent.get();
		return nativeComponent != null && nativeComponent.hasSessionFiles(sessionId);
	}

	@Override
	public boolean isAvailable() {
		NativeComponent nativeComponent = (NativeComponent) this.nativeComponent.get();
		return nativeComponent != null && nativeComponent.isAvailable();
	}

	@Override
	public void openSession(String sessionId, String str2, long j, SessionCallback sessionCallback) {
		Logger.getInstance().info("Deferring native open session: " + sessionId);
		// Each call registers a separate callback that captures its own arguments and calls
		// provider.get() at run time.
		this.deferredProvider
				.whenAvailable(provider -> openDeferredSession(sessionId, str2, j, sessionCallback, provider));
	}

	/**
	 * Returned while no native component is set; every getter returns null, so callers must check
	 * each result.
	 */
	private static final class NoOpSessionFiles implements SessionFiles {
		public Zone.SessionInfo getSessionInfo() {
			return null;
		}

		public File getMinidumpFile() {
			return null;
		}

		public File getMetadataFile() {
			return null;
		}

		public File getSessionFile() {
			return null;
		}

		public File getBinaryImagesFile() {
			return null;
		}

		public File getAppFile() {
			return null;
		}

		public File getDeviceFile() {
			return null;
		}
	}
}
