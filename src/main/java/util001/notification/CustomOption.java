/*
 * Declares an empty class whose only constructor takes no arguments.
 */
package util001.notification;

public class CustomOption {

	
	public CustomOption() {
	}

}
