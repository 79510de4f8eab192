/*
 * Turns a JAX-RS Response into a RestAuthResponse when its HTTP status matches the expected one,
 * and into a RestAuthException otherwise. The Builder fixes the expected Status and the class used
 * to read the body; apply compares the status, then reads either that class or a RestErrorResponse
 * and formats failure text from PrCz message IDs. Processing errors raised while reading the body
 * are also wrapped in RestAuthException.
 */
package oracle.cluster.impl.remote.restauth.restauthhttp;

import javax.ws.rs.ProcessingException;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

import oracle.cluster.resources.PrCzMsgID;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.nls.MessageBundleList.FacilityList;
import oracle.ops.mgmt.trace.Trace;

import org.glassfish.jersey.message.internal.MessageBodyProviderNotFoundException;

public class RestAuthResponseConverter
{

	/**
	 * Class passed to readEntity for a successful body; apply casts the result, so it must be
	 * RestAuthResponse or a subclass.
	 */
	private Class responseClass = null;
	/**
	 * The one status apply accepts as success; any other code, including other 2xx codes, is
	 * treated as a failure.
	 */
	private Status responseStatus = null;

	public static Builder builder()
	{
		return new Builder();
	}

	/**
	 * Convert a javax.ws.rs.core.Response to an API specific POJO; Throws
	 * RestAuthException if the conversion fails.
	 * 
	 * @param apiResponse the response to convert
	 * @return the converted response
	 * @throws RestAuthException
	 */
	public RestAuthResponse apply(Response apiResponse) throws RestAuthException
	{
		try
		{
			Status actualStatus = null;
			int responseCode = apiResponse.getStatus();
			Trace.out("responseCode : " + responseCode + " "
					+ "apiResponse : " + apiResponse.toString());
			// fromStatusCode returns null for a code missing from the Status enum, so such a code
			// never equals the expected status and takes the error path.
			actualStatus = Status.fromStatusCode(responseCode);

			// E.g. expecting OK while the server answers 500: fromStatusCode gives
			// INTERNAL_SERVER_ERROR, the two differ, and the body is read as an error report.
			if (!responseStatus.equals(actualStatus))
			{
				Trace.out("request failed: deserializing error response ...");
				Exception cause = null;
				try
				{

					// Other ProcessingExceptions from this read are not caught here and reach the
					// outer catch instead.
					RestErrorResponse errRs = apiResponse
							.readEntity(RestErrorResponse.class);
					Trace.out("deserialized error response");
					// Requested before the PrCz message IDs are looked up, in both error branches.
					MessageBundle
							.getMessageBundle(FacilityList.PrCz);				
					
					cause = new Exception(
							MessageBundle.getMessage(
								PrCzMsgID.REST_REQUEST_FAILED,
								true,
								errRs.getCode(),
								errRs.getMessage()
					));
					
					Trace.out("retrieved error code "
							+ errRs.getCode() + " error messages "
							+ errRs.getMessage());

				}catch(MessageBodyProviderNotFoundException e){
					// Reached when no reader handles the body's media type, so only the numeric
					// code and the Status value, null for unknown codes, are reported.
					Trace.out("Http Error report the responsecode and message");
					MessageBundle
					.getMessageBundle(FacilityList.PrCz);	
					cause = new Exception(
							MessageBundle.getMessage(
								PrCzMsgID.HTTP_REQUEST_FAILED,
								true,
								responseCode,
								actualStatus
							));
				}
				// The cause-only constructor makes getMessage return just this formatted text;
				// being no ProcessingException, it passes through the outer catch.
				throw new RestAuthException(cause);

			}

			Trace.out("deserializing API response to POJO %s",responseClass);
			// The cast succeeds only when responseClass is RestAuthResponse or a subclass.
			RestAuthResponse retval = (RestAuthResponse) apiResponse
					.readEntity(responseClass);
			Trace.out("created response POJO %s",responseClass);
			return retval;
		}
		catch (ProcessingException | IllegalStateException e)
		{
			// readEntity throws ProcessingException when the body cannot be mapped, and
			// IllegalStateException when the entity was already consumed or the response closed.
			Trace.out("failed to convert response to POJO %s : %s : %s",
					responseClass, e.getClass().getName(), e.getMessage());
			
			throw new RestAuthException(e);
		}

	}

	@SuppressWarnings("rawtypes")
	public Class getResponseClass()
	{
		return responseClass;
	}

	public Status getResponseStatus()
	{
		return responseStatus;
	}

	private RestAuthResponseConverter(Class responseClass,
			Status responseStatus)
	{
		this.responseClass = responseClass;
		this.responseStatus = responseStatus;
	}

	private RestAuthResponseConverter()
	{
	}

	public static class Builder
	{
		private Class responseClass;
		private Status responseStatus;

		public Builder copy(RestAuthResponseConverter o)
		{
			responseClass(o.getResponseClass());
			responseStatus(o.getResponseStatus());
			return this;
		}

		Builder()
		{

		}

		public Builder responseClass(Class responseClass)
		{
			this.responseClass = responseClass;
			return this;
		}

		public Builder responseStatus(Status responseStatus)
		{
			this.responseStatus = responseStatus;
			return this;
		}

		public RestAuthResponseConverter build()
		{
			return new RestAuthResponseConverter(responseClass, responseStatus);
		}

		public String toString()
		{
			return "RestAuthResponseConverter.Builder(responseClass="
					+ responseClass + ", responseStatus=" + responseStatus
					+ ")";
		}

	}

}
