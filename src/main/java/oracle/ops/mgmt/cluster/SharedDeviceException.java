package oracle.ops.mgmt.cluster;

import oracle.ops.mgmt.rawdevice.RawDeviceException;

/**
 * This exception is thrown to notify any error situations related to
 * {@link SharedDevice SharedDevice} class.
 * It is derived from
 * @see oracle.ops.mgmt.rawdevice.RawDeviceException RawDeviceException
 */
public class SharedDeviceException extends RawDeviceException {
	/**
	 * Constructs a <code>SharedDeviceException</code> with no detail message.
	 */
	public SharedDeviceException() {
		// Each constructor only forwards to RawDeviceException, so handlers for that type catch
		// this one too.
		super();
	}

	/**
	 * Constructs a <code>SharedDeviceException</code> with the specified detail
	 * message.
	 */
	public SharedDeviceException( String s ) {
		super(s);
	}

	/**
	 * Constructs an <code>SharedDeviceException</code> with the specified detail
	 * message and nested parent exception
	 *
	 * @param s the detail message
	 * @param t the parent exception thrown
	 */
	public SharedDeviceException( String s, Throwable t ) {
		// Keeping t as the cause lets callers reach the underlying failure.
		super(s, t);
	}
}
