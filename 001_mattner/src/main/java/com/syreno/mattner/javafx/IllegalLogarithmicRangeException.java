package com.syreno.mattner.javafx;

/**
 * This is a checked exception, so callers must catch or declare it.
 */
public class IllegalLogarithmicRangeException extends Exception {
  /** Versionsnummer */
  private static final long serialVersionUID = 1L;
  
  /**
   * Creates the exception with the given message.
   */
  public IllegalLogarithmicRangeException(String message) {
    super(message);
  }
}
