/*
 * Error body sent by the REST service, holding a code and a message. Jackson builds it through the
 * Builder named in JsonDeserialize, calling code and message by their bare names because
 * withPrefix is empty, then build. The converter reads it when a response's status differs from
 * the expected one.
 */
package oracle.cluster.impl.remote.restauth.restauthhttp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

/**
 * Unknown properties are ignored on both the class and the Builder, since the Builder is the type
 * that receives the JSON properties.
 */
@JsonDeserialize(builder = RestErrorResponse.Builder.class)
@JsonIgnoreProperties(ignoreUnknown=true)
public class RestErrorResponse
{

	/**
	 * Kept as text; the converter passes it unchanged, with the message, into the failure text.
	 */
	@JsonProperty("code")
	@JsonPropertyDescription("http code")
	private String code;

	@JsonProperty("message")
	@JsonPropertyDescription("Message for response")
	protected String message;

	private RestErrorResponse(String code, String message)
	{
		this.message = message;
		this.code = code;		
	}

	public static Builder builder()
	{
		return new Builder();
	}

	public String getCode()
	{
		return code;
	}

	public String getMessage()
	{
		return message;
	}

	private RestErrorResponse()
	{}

	@JsonPOJOBuilder(buildMethodName = "build", withPrefix = "")
	@JsonIgnoreProperties(ignoreUnknown=true)
	public static class Builder
	{
		private String code;
		private String message;

		public Builder copy(RestErrorResponse o)
		{
			code(o.getCode());			
			message(o.getMessage());
			return this;
		}

		Builder()
		{

		}

		public Builder code(String code)
		{
			this.code = code;
			return this;
		}

	
		public Builder message(String message)
		{
			this.message = message;
			return this;
		}

		public RestErrorResponse build()
		{
			return new RestErrorResponse(code, message);
		}

		public String toString()
		{
			return "RestErrorResponse.Builder(code=" + code
					+ ", message=" + message + ")";
		}
	}

}
