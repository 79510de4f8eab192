/*
 * JSON payload for a POST call, carrying helperUid, opUid, oracleHome, version, keyword, an
 * argument array and an async flag. The object has no setters: the Builder collects values and
 * build hands them to the private constructor, while Jackson writes the fields in the order fixed
 * by JsonPropertyOrder. copy lets a caller start a builder from an existing object and change only
 * some values.
 */
package oracle.cluster.impl.remote.restauth.restauthhttp;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.Arrays;

@JsonPropertyOrder(
	{
		"helperUid",
		"opUid",
		"oracleHome",
		"version",
		"keyword",
		"arguments",
		"isAsync",		
	}
)
public class RestAuthPostObject
{
	// These initialisers apply only through the private no-arg constructor; objects made by the
	// Builder take the builder's values, which are null for any string never set.
	@JsonProperty("helperUid")
	@JsonPropertyDescription("helperUid")
	private String helperUid = "";
	
	@JsonProperty("opUid")
	@JsonPropertyDescription("opUid")
	private String opUid = "";
	
	@JsonProperty("oracleHome")
	@JsonPropertyDescription("oracleHome")
	private String oracleHome = "";
	
	@JsonProperty("version")
	@JsonPropertyDescription("version")
	private String version = "";
	
	@JsonProperty("keyword")
	@JsonPropertyDescription("keyword")
	private String keyword = "";
	
	
	// Null unless the builder set an array; the array is kept by reference, so later changes to
	// the caller's array show up here.
	@JsonProperty("arguments")
	@JsonPropertyDescription("arguments")
	private String[] arguments = null;
	
	// The getter carries the same name because Jackson would otherwise derive the property name
	// async from isAsync() and also expose the flag under that name.
	@JsonProperty("isAsync")
	@JsonPropertyDescription("isAsync")
	private boolean isAsync = false;
	
	

	public static Builder builder()
	{
		return new Builder();
	}

	/**
	 * Get the helperUid attribute for API method
	 * @return The helperUid
	 */
	public String getHelperUid()
	{
		return helperUid;
	}

	/**
	 * Get the opUid attribute for API method
	 * @return The opUid
	 */
	public String getOpUid()
	{
		return opUid;
	}
	/**
	 * Get the oracleHome attribute for API method
	 * @return The oracleHome
	 */
	public String getOracleHome()
	{
		return oracleHome;
	}

	/**
	 * Get the version attribute for API method
	 * @return The version
	 */
	public String getVersion()
	{
		return version;
	}
	/**
	 * Get the keyword attribute for API method
	 * @return The keyword
	 */
	public String getKeyword()
	{
		return keyword;
	}
	
	/**
	 * Get the arguments attribute for API method
	 * @return The arguments
	 */
	public String[] getArguments()
	{
		return arguments;
	}
	/**
	 * Get the isAsync attribute for API method
	 * @return The isAsync
	 */
	@JsonProperty("isAsync")
	public boolean isAsync()
	{
		return isAsync;
	}
	
	// Stores each value as given, with no null checks or defaults, so nulls from unset builder
	// fields pass straight through.
	private RestAuthPostObject(String helperUid, String opUid, String oracleHome, String version, String keyword, String[] arguments, boolean isAsync)
	{
		this.helperUid = helperUid;		
		this.opUid = opUid;
		this.oracleHome = oracleHome;
		this.version = version;		
		this.keyword = keyword;
		this.arguments=arguments;
		this.isAsync=isAsync;
	}
	
	// Leaves the field initialisers in place: empty strings, null arguments and false.
	private RestAuthPostObject()
	{}
	
	
public static class Builder
	{
		/**
		 * Builder fields start as null and false, unlike the empty-string defaults of the built
		 * object.
		 */
		private String helperUid;
		private String opUid;
		private String oracleHome;
		private String version;
		private String keyword;
		private String[] arguments;
		private boolean isAsync;

		/**
		 * Reads every value through the getters, so the new builder shares the source's arguments
		 * array rather than a copy; later setter calls override single values.
		 */
		public Builder copy(RestAuthPostObject o)
		{
			helperUid(o.getHelperUid());
			opUid(o.getOpUid());
			oracleHome(o.getOracleHome());
			version(o.getVersion());
			keyword(o.getKeyword());
			arguments(o.getArguments());
			isAsync(o.isAsync());
			return this;
		}
		
		Builder()
		{
			
		}

		/**
		 * Each setter returns the builder so calls chain, e.g.
		 * builder().opUid(id).keyword(k).build().
		 */
		@JsonProperty("helperUid")
		public Builder helperUid(String helperUid)
		{
			this.helperUid = helperUid;
			return this;
		}
		
		@JsonProperty("opUid")
		public Builder opUid(String opUid)
		{
			this.opUid = opUid;
			return this;
		}
		
		@JsonProperty("oracleHome")
		public Builder oracleHome(String oracleHome)
		{
			this.oracleHome = oracleHome;
			return this;
		}
		
		@JsonProperty("version")
		public Builder version(String version)
		{
			this.version = version;
			return this;
		}
		@JsonProperty("keyword")
		public Builder keyword(String keyword)
		{
			this.keyword = keyword;
			return this;
		}
		
		@JsonProperty("arguments")
		public Builder arguments(String[] arguments)
		{
			this.arguments = arguments;
			return this;
		}
		
		@JsonProperty("isAsync")
		public Builder isAsync(boolean isAsync)
		{
			this.isAsync = isAsync;
			return this;
		}

		
	
		public RestAuthPostObject build()
		{
			return new RestAuthPostObject(helperUid,opUid,oracleHome,version,keyword,arguments,isAsync);
		}
		
		
		/**
		 * Arrays.deepToString prints the arguments element by element, e.g. arguments=[a, b], or
		 * null when none were set.
		 */
		public String toString()
		{
			return "RestAuthPostObject.Builder(helperUid=" + helperUid + ", opUid=" + opUid + ", oracleHome=" + oracleHome + ", version=" + version + ", keyword=" + keyword + ", arguments=" + Arrays.deepToString(arguments) + ", isAsync=" + isAsync + ")";		
		}
	}

}
