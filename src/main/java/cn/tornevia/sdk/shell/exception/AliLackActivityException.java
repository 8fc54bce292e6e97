/*
 * A checked exception that carries only a message, with no cause.
 */
package cn.tornevia.sdk.shell.exception;

public class AliLackActivityException extends Exception {
	public AliLackActivityException(String message) {
		super(message);
	}
}
