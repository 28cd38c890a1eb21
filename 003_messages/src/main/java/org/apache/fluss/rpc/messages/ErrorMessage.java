package org.apache.fluss.rpc.messages;

/** A message that can carry an error: its code and a message saying what went wrong. */
public interface ErrorMessage {

    boolean hasErrorCode();

    int getErrorCode();

    ErrorMessage setErrorCode(int errorCode);

    ErrorMessage clearErrorCode();

    boolean hasErrorMessage();

    String getErrorMessage();

    ErrorMessage setErrorMessage(String errorMessage);

    ErrorMessage clearErrorMessage();
}
