package util001.notification;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

/**
 * The app's crash reporting: records each uncaught exception in a file where the app keeps its
 * files, then hands it on to the handler that was installed before.
 */
public class ErrReport implements Thread.UncaughtExceptionHandler {

	public static final String FILE_NAME = "err_report.log";

	private final File file;

	private final Thread.UncaughtExceptionHandler previous;

	private ErrReport(File file, Thread.UncaughtExceptionHandler previous) {
		this.file = file;
		this.previous = previous;
	}

	public static void start(Context context) {
		// With 0 nothing is installed, so optMode must be set before start is called.
		if (ErrUtil.optMode == 0) {
			return;
		}
		File file = new File(context.getFilesDir(), FILE_NAME);
		// Each call chains another handler in front of the current one, so calling it twice
		// records each crash twice.
		Thread.setDefaultUncaughtExceptionHandler(
				new ErrReport(file, Thread.getDefaultUncaughtExceptionHandler()));
	}

	@Override
	public void uncaughtException(Thread thread, Throwable error) {
		// Append mode keeps earlier reports; if writing fails, the error is dropped and the
		// previous handler still runs.
		try (PrintWriter out = new PrintWriter(new FileWriter(file, true))) {
			out.println(new Date() + " " + thread.getName());
			error.printStackTrace(out);
		} catch (Exception ignore) {
		}
		// With no previous handler, this returns once the report is written.
		if (previous != null) {
			previous.uncaughtException(thread, error);
		}
	}

}
