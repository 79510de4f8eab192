/*
 * Client side of a one-file transfer to or from a listener at a host and port. Each direction
 * comes in a form with a token and one without; the token forms send it with the request. Failed
 * transfers throw CopyClientException, and bad arguments throw InvalidArgsException.
 */
package oracle.cluster.remote;

import oracle.cluster.common.InvalidArgsException;

/**
 * The client of a copy listener ({@link CopyListener}) on host:port. The listener knows its own
 * file; the other path is checked only. A token, when given, is sent to the listener.
 */
public interface CopyClient
{
  /** Sends the local file srcPath to the listener. */
  void copyFrom(String host, int port, String srcPath, String destPath)
      throws CopyClientException, InvalidArgsException;

  void copyFrom(String host, int port, String srcPath, String destPath, String token)
      throws CopyClientException, InvalidArgsException;

  /** Fetches the listener's file into the local file destPath. */
  void copyTo(String host, int port, String srcPath, String destPath)
      throws CopyClientException, InvalidArgsException;

  void copyTo(String host, int port, String srcPath, String destPath, String token)
      throws CopyClientException, InvalidArgsException;
}
