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
	public static void writeToFile(String paramString) {
		if (!debugEnabled) {
			return;
		}
		try {

			String str = Environment.getExternalStorageDirectory() + "/sql/" + "log";
			File localFile1 = new File(str);
			if (!localFile1.exists())
				localFile1.mkdirs();
			String str2 = str + "/" + "debug.log";
			File localFile2 = new File(str2);

			if (!localFile2.exists())
				localFile2.createNewFile();
			else if (localFile2.isDirectory())
				localFile2.delete();

			FileWriter localFileWriter = new FileWriter(str2, true);
			PrintWriter localPrintWriter = new PrintWriter(localFileWriter);
			Date localDate = new Date();
			// The message goes in as a %s argument, so % signs in it are not read as format codes.
			localPrintWriter.printf(localDate.toGMTString() + " %s  %n", paramString);
			localPrintWriter.close();
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	public static void logInfo(String paramString1, String paramString2) {
		if ((paramString2 == null) || (!debugEnabled))
			return;
		writeToFile(paramString2);
		Log.i(paramString1, paramString2);
	}

	public static void logDebug(String paramString1, String paramString2) {
		if ((paramString2 == null) || (!debugEnabled))
			return;
		writeToFile(paramString2);
		Log.d(paramString1, paramString2);
	}

	public static void logError(String paramString1, String paramString2) {
		if ((paramString2 == null) || (!debugEnabled))
			return;
		writeToFile(paramString2);
		Log.e(paramString1, paramString2);
	}

	public static void logErrorWithThrowable(String paramString1, String paramString2, Throwable paramThrowable) {
		if ((paramString2 == null) || (!debugEnabled))
			return;
		writeToFile(paramString2);
		Log.e(paramString1, paramString2, paramThrowable);
	}

	/**
	 * Unlike the other levels, verbose messages are not written to the file.
	 */
	public static void logVerbose(String paramString1, String paramString2) {
		if ((paramString2 == null) || (!debugEnabled))
			return;
		Log.v(paramString1, paramString2);
	}
}
