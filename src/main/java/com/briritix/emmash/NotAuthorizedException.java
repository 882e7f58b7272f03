package com.briritix.emmash;

/**
 *
 * This exception is thrown when an operation requires an authenticated connection
 *
 */
public class NotAuthorizedException extends Exception
{

	/**
	 * Constructor
	 * @param message message
	 */
	public NotAuthorizedException(String message)
	{
		super(message);
	}

	/**
	 * Nullary constructor that uses a default error message
	 */
	public NotAuthorizedException()
	{
		// Used when the caller gives no more specific reason.
		super("An authenticated connection is required to perform this operation");
	}

	/**
	 *  serialVersionUID for serialization.
	 */
	private static final long serialVersionUID = 6213241198498777490L;

}
