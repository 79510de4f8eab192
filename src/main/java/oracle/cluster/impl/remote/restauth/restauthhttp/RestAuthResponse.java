/*
 * Result of a REST auth call as parsed from JSON: a status string, a Result holding an exit status
 * and output, and a free-form response value. Unknown JSON properties are skipped. Jackson can
 * fill it through the protected no-arg constructor and the annotated fields, while code builds
 * instances through the Builder or copies one with copy.
 */
package oracle.cluster.impl.remote.restauth.restauthhttp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RestAuthResponse
{	@JsonProperty("status")
	@JsonPropertyDescription("status")
	protected String status;
 
	@JsonProperty("result")
    @JsonPropertyDescription("result")
    protected Result result;
	
	/**
	 * Typed as Object, so Jackson maps this JSON value to whatever fits it, such as a map, list,
	 * string or number.
	 */
	@JsonProperty("response")
	@JsonPropertyDescription("standard API response")
	private Object response;
	
	private RestAuthResponse( String status,  Result result,  Object response)
	{
		
		this.status = status;
		this.result = result;
		this.response=response;
	}

	public static Builder builder()
	{
		return new Builder();
	}

	protected RestAuthResponse()
	{}
	
	@JsonPOJOBuilder(buildMethodName = "build", withPrefix = "")
	public static class Builder
	{
		private String status;
		private Result result;
		private Object response;

		/**
		 * Copies references only, so both objects share the same Result and response value.
		 */
		public Builder copy(RestAuthResponse o)
		{
			status(o.getStatus());
			result(o.getResult());
			response(o.getResponse());
			return this;
		}
		
		Builder()
		{
			
		}

		public Builder status(String status)
		{
			this.status = status;
			return this;
		}

		public Builder result(Result result)
		{
			this.result = result;
			return this;
		}
		
		
		public Builder response(Object response)
		{
			this.response = response;
			return this;
		}
		
		public RestAuthResponse build()
		{
			return new RestAuthResponse(status,result, response);
		}
		
		public String toString()
		{
			return "RestAuthResponse.Builder(status=" + status+ ", result=" + result +", response=" + response + ")";
		}
	}


	/**
	 * Also ignores unknown properties, so extra keys inside result do not stop parsing.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Result{
		
		/**
		 * A primitive int, so it reads as 0 when the JSON has no exitStatus.
		 */
		@JsonProperty("exitStatus")
		@JsonPropertyDescription("exitStatus")
		protected int exitStatus;
	 
		/**
		 * stdout and stderr are string arrays and stay null when absent from the JSON.
		 */
		@JsonProperty("stdout")
	    @JsonPropertyDescription("stdout")
	    protected String[] stdout;
		
		@JsonProperty("stderr")
	    @JsonPropertyDescription("stderr")
	    protected String[] stderr;
		
		protected Result( int exitStatus, String[] stdout, String[] stderr)
		{
			
			this.exitStatus = exitStatus;
			this.stdout = stdout;
			this.stderr=stderr;
		}

		protected Result()
		{}
		
		public int getExitStatus() {
			return exitStatus;
		}

		public String[] getStdout() {
			return stdout;
		}

		public String[] getStderr() {
			return stderr;
		}
	}
	
	public String getStatus()
	{
		return status;
	}

	public Result getResult()
	{
		return result;
	}

	public Object getResponse()
	{
		return response;
	}
}
