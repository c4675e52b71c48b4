/*
 * Nested crash-report model in which only the process record has content. An Info is built by
 * chaining Builder setters, then calling build, which checks the name and makes the immutable
 * Info. SessionInfo has no fields.
 */
package app.crashes.report;

/**
 * Crash report model: only the parts the crash classes use.
 */
public abstract class Zone {

	/**
	 * Session details returned by SessionFiles.
	 */
	public static class SessionInfo {
	}

	public static class Session {
		public static class Process {
			public static class Details {
				/**
				 * One running process: name, pid, importance and whether it is the app's default
				 * process.
				 */
				public static final class Info {
					private final String processName;
					private final int pid;
					private final int importance;
					private final boolean defaultProcess;

					/**
					 * Private, so an Info is made only through Builder.build, which checks the
					 * name first.
					 */
					private Info(String processName, int pid, int importance, boolean defaultProcess) {
						this.processName = processName;
						this.pid = pid;
						this.importance = importance;
						this.defaultProcess = defaultProcess;
					}

					public static Builder builder() {
						return new Builder();
					}

					public int getPid() {
						return pid;
					}

					public static final class Builder {
						private String processName;
						private int pid;
						private int importance;
						private boolean defaultProcess;

						/**
						 * Each setter returns this, so calls chain; setting a value twice keeps
						 * the last one.
						 */
						public Builder setProcessName(String processName) {
							this.processName = processName;
							return this;
						}

						public Builder setPid(int pid) {
							this.pid = pid;
							return this;
						}

						public Builder setImportance(int importance) {
							this.importance = importance;
							return this;
						}

						public Builder setDefaultProcess(boolean defaultProcess) {
							this.defaultProcess = defaultProcess;
							return this;
						}

						/**
						 * The process name is required.
						 */
						public Info build() {
							// Only the name is checked. Unset pid, importance and defaultProcess
							// stay 0, 0 and false, so builder().setProcessName("main").build()
							// gives pid 0, while builder().setPid(42).build() throws.
							if (processName == null)
								throw new IllegalStateException("Missing required properties: processName");
							return new Info(processName, pid, importance, defaultProcess);
						}
					}
				}
			}
		}
	}
}
