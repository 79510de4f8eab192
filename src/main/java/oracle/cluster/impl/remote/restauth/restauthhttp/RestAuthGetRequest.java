/*
 * Describes a GET call whose URL and path are empty strings, whose API version is fixed at v2, and
 * which has no body or headers; its builder takes no settings and build returns a fresh instance
 * each time.
 */
package oracle.cluster.impl.remote.restauth.restauthhttp;

import java.util.Map;

import javax.ws.rs.client.Entity;

public class RestAuthGetRequest {

  // url of the request
  public String getURL() throws RestAuthException {
    return "";
  }

  public String getAPIVersion() throws RestAuthException {
    return "v2";
  }

  // path of the request
  public String getPath() {
    return "";
  }

  public Entity<?> getBody() throws RestAuthException {
    return null;
  }

  public Map<String,Object> getHeaders() throws RestAuthException {
    // Returns null, not an empty map.
    return null;
  }

  public static Builder builder()
  {
      return new Builder();
  }
  
  public static class Builder
  {
      Builder(){}
      
    
      public RestAuthGetRequest build()
      {
          return new RestAuthGetRequest();
      }
      
      public String toString()
      {
          return "RestAuthGetRequest.Builder()";
      }
  }
  
  
 
}
