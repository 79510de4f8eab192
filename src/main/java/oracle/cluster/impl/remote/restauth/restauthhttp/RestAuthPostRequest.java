/*
 * Wraps a RestAuthPostObject as a POST request whose body is that object sent as JSON; URL and
 * path are empty strings and there are no headers. The Builder sets the wrapped object, and copy
 * reuses another request's object by reference.
 */
package oracle.cluster.impl.remote.restauth.restauthhttp;

import java.util.Map;

import javax.ws.rs.client.Entity;

public class RestAuthPostRequest{
	
	private RestAuthPostObject restAuthPostObject = null;
	
	public static Builder builder()
	{
		return new Builder();
	}
	
	// url of the request
	public String getURL() throws RestAuthException {
		return "";
	}
	
	public String getPath() throws RestAuthException {
		return "";
	}
	
	public Entity<RestAuthPostObject> getBody() throws RestAuthException {
		// Entity.json tags the object with the application/json media type, leaving serialization
		// to the client's JSON provider.
		return Entity.json(restAuthPostObject);
	}
	
	public Map<String,Object> getHeaders() throws RestAuthException {
		return null;
	}
	
	
	private RestAuthPostRequest(RestAuthPostObject restAuthPostObject)
	{
		this.restAuthPostObject = restAuthPostObject;
		
	}
	private RestAuthPostRequest()
	{}


	public RestAuthPostObject getRestAuthPostObject()
	{
		return restAuthPostObject;
	}
	
	public static class Builder
	{
		private RestAuthPostObject restAuthPostObject;
			
		public Builder copy(RestAuthPostRequest o)
		{
			restAuthPostObject(o.getRestAuthPostObject());
			return this;
		}
		
		Builder()
		{
			
		}

		public Builder restAuthPostObject(RestAuthPostObject restAuthPostObject)
		{
			this.restAuthPostObject = restAuthPostObject;
			return this;
		}
		
		public RestAuthPostRequest build()
		{
			return new RestAuthPostRequest(restAuthPostObject);
		}
		
		public String toString()
		{
			// The wrapped object does not override toString, so this prints its class name and
			// hash code rather than its fields.
			return "RestAuthPostRequest.Builder(restAuthPostObject=" + restAuthPostObject +  ")";
		}
	}
	
}
