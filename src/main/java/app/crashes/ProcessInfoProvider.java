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
	public static final ProcessInfoProvider INSTANCE = new ProcessInfoProvider();

	private ProcessInfoProvider() {
	}

	/**
	 * Bits of i pick defaults: 2 zeroes pid, 4 zeroes importance, 8 forces default-process false.
	 * For example, mask 12 keeps only pid. obj is ignored.
	 */
	public static Zone.Session.Process.Details.Info createProcessInfoWithDefaults(ProcessInfoProvider processInfoProvider,
			String output, int pid, int importance, boolean z, int i, Object obj) {
		return processInfoProvider.buildProcessInfo(output, (i & 2) != 0 ? 0 : pid,
				(i & 4) != 0 ? 0 : importance, (i & 8) != 0 ? false : z);
	}

	/**
	 * API 33+ asks Process; API 28–32 asks Application. Older releases, or a null name, give an
	 * empty string.
	 */
	private String getProcessName() {
		if (Build.VERSION.SDK_INT >= 33) {
			String output = Process.myProcessName();
			Intrinsics.checkNotNullExpressionValue(output, "{\n      Process.myProcessName()\n    }");
			return output;
		}

		if (Build.VERSION.SDK_INT >= 28) {
			String output = Application.getProcessName();
			if (output != null) {
				return output;
			}
		}
		return "";
	}

	public Zone.Session.Process.Details.Info createProcessInfo(String output, int pid, int importance) {
		Intrinsics.checkNotNullParameter(output, "processName");
		// Mask 8 keeps pid and importance but always passes false for the default-process flag.
		return createProcessInfoWithDefaults(this, output, pid, importance, false, 8, null);
	}

	public Zone.Session.Process.Details.Info buildProcessInfo(String output, int pid, int importance, boolean isProcessing) {
		Intrinsics.checkNotNullParameter(output, "processName");
		Zone.Session.Process.Details.Info output2 = Zone.Session.Process.Details.Info.builder().setProcessName(output).setPid(pid)
				.setImportance(importance).setDefaultProcess(isProcessing).build();
		Intrinsics.checkNotNullExpressionValue(output2, "builder()\n      .setProc\u2026ltProcess)\n      .build()");
		return output2;
	}

	public List getRunningProcesses(Context context) {
		Object systemService;
		List runningAppProcesses;
		Intrinsics.checkNotNullParameter(context, "context");
		// Only processes running under this app's uid are kept below.
		int i = context.getApplicationInfo().uid;
		String str = context.getApplicationInfo().processName;
		Object systemService2 = context.getSystemService("activity");
		ActivityManager activityManager = systemService2 instanceof ActivityManager ? (ActivityManager) systemService2
				: null;
		// A missing ActivityManager or a null process list falls back to an empty list.
		if (activityManager == null || (runningAppProcesses = activityManager.getRunningAppProcesses()) == null
				|| (systemService = runningAppProcesses) == null) {
			systemService = CollectionsKt.emptyList();
		}

		Iterable collection = (Iterable) CollectionsKt.filterNotNull((Iterable) systemService);
		Collection arrayList = new ArrayList();
		for (Object obj : collection) {
			if (((android.app.ActivityManager.RunningAppProcessInfo) obj).uid == i) {
				arrayList.add(obj);
			}
		}

		Iterable iterable = (List) arrayList;
		Collection arrayList2 = new ArrayList(
				CollectionsKt.collectionSizeOrDefault(iterable, 10));
		Iterator it = iterable.iterator();
		while (true) {
			if (!it.hasNext()) {
				return (List) arrayList2;
			}
			android.app.ActivityManager.RunningAppProcessInfo current = (android.app.ActivityManager.RunningAppProcessInfo) it
					.next();
			Object output = Zone.Session.Process.Details.Info.builder().setProcessName(current.processName).setPid(current.pid)
					.setImportance(current.importance)
					.setDefaultProcess(Intrinsics.areEqual(current.processName, str)).build();
			arrayList2.add(output);
		}
	}

	/**
	 * Looks up this pid among the app's running processes. If it is absent, info is built from
	 * getProcessName with importance 0 and default-process false.
	 */
	public Zone.Session.Process.Details.Info getCurrentProcessInfo(Context context) {
		Object next;
		Intrinsics.checkNotNullParameter(context, "context");
		int i = Process.myPid();

		Iterator iterator = getRunningProcesses(context).iterator();
		while (true) {
			if (!iterator.hasNext()) {
				next = null;
				break;
			}
			next = iterator.next();
			if (((Zone.Session.Process.Details.Info) next).getPid() == i) {
				break;
			}
		}
		Zone.Session.Process.Details.Info info = (Zone.Session.Process.Details.Info) next;
		if (info == null) {
			// Mask 12 keeps the pid but zeroes importance and the default flag.
			info = createProcessInfoWithDefaults(this, getProcessName(), i, 0, false, 12, null);
		}

		return info;
	}
}
