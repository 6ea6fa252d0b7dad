/*
 * Stand-in for the maker's common business exception (cat.gencat.justicia.common.util): a checked
 * exception that carries a message and, optionally, its cause.
 */
package cat.gencat.justicia.common.util;

public class JusticiaBusinessException extends Exception {

	private static final long serialVersionUID = 1L;

	public JusticiaBusinessException(String message) {
		super(message);
	}

	public JusticiaBusinessException(String message, Throwable cause) {
		super(message, cause);
	}
}
