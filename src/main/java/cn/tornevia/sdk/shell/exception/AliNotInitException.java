/*
 * A checked exception with only a message; it adds nothing to Exception.
 */
package cn.tornevia.sdk.shell.exception;

public class AliNotInitException extends Exception {
	public AliNotInitException(String message) {
		super(message);
	}
}
