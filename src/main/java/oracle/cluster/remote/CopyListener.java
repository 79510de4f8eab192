package oracle.cluster.remote;

/**
 * A listener that serves one copy of its file to or from a {@link CopyClient}. The client's
 * request is one line: the action, and the token when there is one.
 */
public interface CopyListener
{
  /** What the client asks, said from the listener's side. */
  enum ActionType
  {
    /** The client sends its file: the listener answers READYTORECEIVE and stores the bytes. */
    COPYTOME,
    /** The client fetches the file: the listener sends its bytes and closes. */
    COPYFROMME
  }

  /** The port that the listener listens on. */
  int getPort();

  /** The host name whose address the listener listens on. */
  String getHostName();

  /** Stops listening. */
  void close() throws java.io.IOException;
}
