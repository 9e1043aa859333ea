package ru.ixviria.main;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

/**
 * Which process of the app this is.
 */
public class VovaProcess {

	/** True in a process of the app other than its main one (a name with ":"). */
	public static boolean isRemoteProcess() {
		ActivityManager manager = (ActivityManager) ReaderApplication.Self().getSystemService(Context.ACTIVITY_SERVICE);
		if (manager == null || manager.getRunningAppProcesses() == null) return false;
		for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses())
			if (info.pid == Process.myPid()) return info.processName != null && info.processName.contains(":");
		return false;
	}
}
