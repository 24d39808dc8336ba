package util001.notification;

/**
 * Settings of the app's crash reporting, read by {@link ErrReport#start}.
 */
public class ErrUtil {

	/**
	 * 0 leaves crash reporting off; any other value turns it on.
	 */
	public static int optMode;

}
