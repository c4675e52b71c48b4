/*
 * Builds process-info records for crash reports from Android process data. getCurrentProcessInfo
 * lists the running processes that share the app's uid and converts each into an Info record. A
 * record is marked default when its name equals the app's process name. It then picks the record
 * whose pid matches this process. If none matches, it falls back to a record built from the
 * OS-reported process name and the current pid, with importance 0. The static helper applies
 * defaults chosen by a bit mask before delegating to buildProcessInfo.
 */
package app.crashes;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import app.crashes.report.Zone;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ProcessInfoProvider {
	/**
	 * Single shared instance; the private constructor prevents others.
	 */
	public static final ProcessInfoProvider INSTANCE = new ProcessInfoProvider();

	private ProcessInfoProvider() {
	}

	/**
	 * Bits of defaultsMask pick defaults: 2 zeroes pid, 4 zeroes importance, 8 forces
	 * default-process false. For example, mask 12 keeps only pid. The last argument is ignored.
	 */
	public static Zone.Session.Process.Details.Info createProcessInfoWithDefaults(ProcessInfoProvider processInfoProvider,
			String processName, int pid, int importance, boolean defaultProcess, int defaultsMask, Object unused) {
		// Bits other than 2, 4 and 8 have no effect; mask 0 passes every argument through.
		return processInfoProvider.buildProcessInfo(processName, (defaultsMask & 2) != 0 ? 0 : pid,
				(defaultsMask & 4) != 0 ? 0 : importance, (defaultsMask & 8) != 0 ? false : defaultProcess);
	}

	private String getProcessName() {
		// API 33 and up read the name directly, and 28 to 32 use Application.getProcessName. Older
		// releases, or a null from that call, give an empty string.
		if (Build.VERSION.SDK_INT >= 33) {
			String processName = Process.myProcessName();
			Intrinsics.checkNotNullExpressionValue(processName, "{\n      Process.myProcessName()\n    }");
			return processName;
		}

		if (Build.VERSION.SDK_INT >= 28) {
			String processName = Application.getProcessName();
			if (processName != null) {
				return processName;
			}
		}
		return "";
	}

	public Zone.Session.Process.Details.Info createProcessInfo(String processName, int pid, int importance) {
		Intrinsics.checkNotNullParameter(processName, "processName");
		// Mask 8 clears only the default-process flag; pid and importance pass through as given.
		return createProcessInfoWithDefaults(this, processName, pid, importance, false, 8, null);
	}

	public Zone.Session.Process.Details.Info buildProcessInfo(String processName, int pid, int importance, boolean defaultProcess) {
		Intrinsics.checkNotNullParameter(processName, "processName");
		Zone.Session.Process.Details.Info info = Zone.Session.Process.Details.Info.builder().setProcessName(processName).setPid(pid)
				.setImportance(importance).setDefaultProcess(defaultProcess).build();
		Intrinsics.checkNotNullExpressionValue(info, "builder()\n      .setProc\u2026ltProcess)\n      .build()");
		return info;
	}

	public List getRunningProcesses(Context context) {
		Object processes;
		List runningAppProcesses;
		Intrinsics.checkNotNullParameter(context, "context");
		// The uid limits the list to this app's own processes, and the app's process name decides
		// which of them is the default.
		int uid = context.getApplicationInfo().uid;
		String appProcessName = context.getApplicationInfo().processName;
		// A null or non-ActivityManager service value becomes null here.
		Object activityService = context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager activityManager = activityService instanceof ActivityManager ? (ActivityManager) activityService
				: null;
		// A missing ActivityManager or a null process list falls back to an empty list.
		if (activityManager == null || (runningAppProcesses = activityManager.getRunningAppProcesses()) == null
				|| (processes = runningAppProcesses) == null) {
			processes = CollectionsKt.emptyList();
		}

		// Null entries are dropped before the uid filter casts each element.
		Iterable collection = CollectionsKt.filterNotNull((Iterable) processes);
		Collection arrayList = new ArrayList();
		for (Object obj : collection) {
			if (((android.app.ActivityManager.RunningAppProcessInfo) obj).uid == uid) {
				arrayList.add(obj);
			}
		}

		Iterable iterable = arrayList;
		Collection arrayList2 = new ArrayList(
				CollectionsKt.collectionSizeOrDefault(iterable, 10));
		Iterator it = iterable.iterator();
		while (true) {
			if (!it.hasNext()) {
				return (List) arrayList2;
			}
			android.app.ActivityManager.RunningAppProcessInfo current = (android.app.ActivityManager.RunningAppProcessInfo) it
					.next();
			Object info = Zone.Session.Process.Details.Info.builder().setProcessName(current.processName).setPid(current.pid)
					.setImportance(current.importance)
					.setDefaultProcess(Intrinsics.areEqual(current.processName, appProcessName)).build();
			arrayList2.add(info);
		}
	}

	public Zone.Session.Process.Details.Info getCurrentProcessInfo(Context context) {
		Object next;
		Intrinsics.checkNotNullParameter(context, "context");
		int pid = Process.myPid();

		// Linear search; the first record whose pid equals this process's pid is taken.
		Iterator iterator = getRunningProcesses(context).iterator();
		while (true) {
			if (!iterator.hasNext()) {
				next = null;
				break;
			}
			next = iterator.next();
			if (((Zone.Session.Process.Details.Info) next).getPid() == pid) {
				break;
			}
		}
		Zone.Session.Process.Details.Info info = (Zone.Session.Process.Details.Info) next;
		if (info == null) {
			// Mask 12 zeroes importance and forces default false, keeping the real pid and the
			// OS-reported name.
			info = createProcessInfoWithDefaults(this, getProcessName(), pid, 0, false, 12, null);
		}

		return info;
	}
}
