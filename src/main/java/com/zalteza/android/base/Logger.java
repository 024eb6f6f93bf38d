package com.zalteza.android.base;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

public class Logger {
	/**
	 * When this is false, every method returns at once and nothing is logged or written.
	 */
	public static boolean debugEnabled = AppConfig.debugLog;

	/**
	 * Appends one line per call, stamped in GMT, to sql/log/debug.log on external storage.
	 * Failures are printed and never thrown.
	 */
	public static void writeToFile(String msg) {
		if (!debugEnabled) {
			return;
		}
		try {

			String logDir = Environment.getExternalStorageDirectory() + "/sql/" + "log";
			File dir = new File(logDir);
			if (!dir.exists())
				dir.mkdirs();
			String logPath = logDir + "/" + "debug.log";
			File logFile = new File(logPath);

			if (!logFile.exists())
				logFile.createNewFile();
			else if (logFile.isDirectory())
				logFile.delete();

			FileWriter fileWriter = new FileWriter(logPath, true);
			PrintWriter printWriter = new PrintWriter(fileWriter);
			Date now = new Date();
			// The message goes in as a %s argument, so % signs in it are not read as format codes.
			printWriter.printf(now.toGMTString() + " %s  %n", msg);
			printWriter.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void logInfo(String tag, String msg) {
		if ((msg == null) || (!debugEnabled))
			return;
		writeToFile(msg);
		Log.i(tag, msg);
	}

	public static void logDebug(String tag, String msg) {
		if ((msg == null) || (!debugEnabled))
			return;
		writeToFile(msg);
		Log.d(tag, msg);
	}

	public static void logError(String tag, String msg) {
		if ((msg == null) || (!debugEnabled))
			return;
		writeToFile(msg);
		Log.e(tag, msg);
	}

	public static void logErrorWithThrowable(String tag, String msg, Throwable tr) {
		if ((msg == null) || (!debugEnabled))
			return;
		writeToFile(msg);
		Log.e(tag, msg, tr);
	}

	/**
	 * Unlike the other levels, verbose messages are not written to the file.
	 */
	public static void logVerbose(String tag, String msg) {
		if ((msg == null) || (!debugEnabled))
			return;
		Log.v(tag, msg);
	}
}
