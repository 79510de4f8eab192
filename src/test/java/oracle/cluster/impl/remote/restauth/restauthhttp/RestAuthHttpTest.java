/*
 * Posts one fixed helper request with a JAX-RS client to an HttpServer on the loopback address and
 * passes the reply through RestAuthResponseConverter. It checks both the JSON the builders produce
 * and how replies become responses or a RestAuthException. Each test sets the status, content type
 * and body the server will send, then calls post, and the server records the body it received for
 * the test to compare.
 */
package oracle.cluster.impl.remote.restauth.restauthhttp;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import javax.ws.rs.ProcessingException;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Requests posted by a Jersey client to a local HTTP server, and its replies converted. */
class RestAuthHttpTest
{
  static HttpServer server;
  static Client client;
  /**
   * Volatile because the server's handler thread writes received and reads the reply fields that
   * the test thread sets before each post.
   */
  static volatile String received;
  static volatile int status;
  static volatile String type, reply;

  @BeforeAll
  static void start() throws Exception
  {
    // Port 0 lets the system pick a free port; post reads the real port back from getAddress.
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", ex -> {
      received = new String(ex.getRequestBody().readAllBytes(), UTF_8);
      byte[] out = reply.getBytes(UTF_8);
      ex.getResponseHeaders().set("Content-Type", type);
      ex.sendResponseHeaders(status, out.length);
      ex.getResponseBody().write(out);
      ex.close();
    });
    server.start();
    client = ClientBuilder.newClient();
  }

  @AfterAll
  static void stop()
  {
    client.close();
    server.stop(0);
  }

  /** Posts a request built as the builders make it; the server answers as given. */
  static RestAuthResponse post(int code, String contentType, String body) throws RestAuthException
  {
    status = code;
    type = contentType;
    reply = body;
    RestAuthPostRequest req = RestAuthPostRequest.builder().restAuthPostObject(
        RestAuthPostObject.builder().helperUid("h1").opUid("op7").oracleHome("/u01/db")
            .version("19").keyword("READFILES").arguments(new String[] { "-l", "/tmp" })
            .isAsync(true).build()).build();
    InetSocketAddress at = server.getAddress();
    Response resp = client.target("http://" + at.getHostString() + ":" + at.getPort() + "/helper")
        .request(MediaType.APPLICATION_JSON).post(req.getBody());
    // The converter is told OK is the expected status, so any other status takes its error path.
    return RestAuthResponseConverter.builder().responseClass(RestAuthResponse.class)
        .responseStatus(Response.Status.OK).build().apply(resp);
  }

  @Test
  void postedBodyAndGoodReply() throws Exception
  {
    // The extra fields x and y in the reply must be ignored rather than fail the conversion.
    RestAuthResponse r = post(200, "application/json", "{\"status\":\"SUCCESS\",\"result\":"
        + "{\"exitStatus\":3,\"stdout\":[\"a\",\"b\"],\"stderr\":[\"e\"],\"x\":1},\"response\":{\"k\":[1]},\"y\":0}");
    // The test compares the builder's JSON as an exact string, so field order helperUid, opUid,
    // oracleHome, version, keyword, arguments, isAsync matters.
    assertEquals("{\"helperUid\":\"h1\",\"opUid\":\"op7\",\"oracleHome\":\"/u01/db\",\"version\":\"19\","
        + "\"keyword\":\"READFILES\",\"arguments\":[\"-l\",\"/tmp\"],\"isAsync\":true}", received);
    assertEquals("SUCCESS", r.getStatus());
    assertEquals(3, r.getResult().getExitStatus());
    assertArrayEquals(new String[] { "a", "b" }, r.getResult().getStdout());
    assertArrayEquals(new String[] { "e" }, r.getResult().getStderr());
    // The response field comes back as a generic map, so its string form is {k=[1]}.
    assertEquals("{k=[1]}", String.valueOf(r.getResponse()));
  }

  @Test
  void errorReplyGivesServersCodeAndMessage()
  {
    RestAuthException e = assertThrows(RestAuthException.class, () -> post(503, "application/json",
        "{\"code\":\"RHP-4410\",\"message\":\"helper busy\",\"retry\":30}"));
    // A JSON error body supplies the code and message in the exception text; its retry field plays
    // no part.
    assertEquals("PRCZ-REST_REQUEST_FAILED: REST request failed with code RHP-4410: helper busy", e.getMessage());
  }

  @Test
  void unreadableReplies()
  {
    // an unexpected status whose body is no JSON
    RestAuthException e = assertThrows(RestAuthException.class,
        () -> post(404, "text/html", "<html>gone</html>"));
    // A non-JSON body under an unexpected status falls back to the HTTP status code and its reason
    // phrase.
    assertEquals("PRCZ-HTTP_REQUEST_FAILED: HTTP request failed with status 404 Not Found", e.getMessage());
    // the expected status with a broken body
    e = assertThrows(RestAuthException.class, () -> post(200, "application/json", "{\"status\":"));
    // A truncated body under the expected status surfaces the client's ProcessingException as the
    // cause, and its message is reused unchanged.
    assertInstanceOf(ProcessingException.class, e.getCause());
    assertEquals(e.getCause().getMessage(), e.getMessage());
  }
}
