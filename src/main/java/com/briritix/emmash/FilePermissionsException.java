package com.briritix.emmash;

/**
 * Indicate that something about file permissions is not right. A possible
 * scenario is where an authenticated connection is required for a particular
 * operation.
 */

public class FilePermissionsException extends Exception {

  /**
   * Fixes the serialized form; changing it stops older serialized instances from deserializing.
   */
  private static final long serialVersionUID = 6213241198498777490L;

  public FilePermissionsException(String s) {
    super(s);
  }

  /**
   * The default message covers the authenticated-connection case.
   */
  public FilePermissionsException() {
    super("An authenticated connection is required to perform this operation");
  }

}
