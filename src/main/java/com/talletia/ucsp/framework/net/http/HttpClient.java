/*
 * Sends plain-HTTP GET and form POST requests to one host and port and returns the response body
 * as text. get and post both build the URL with _urlRquestPath, open a connection through
 * getUrlConnection, which applies the read timeout, and read the body with getResponseString. post
 * also configures the connection through setupPostConnection and writes the parameters first. Both
 * return null instead of throwing when the status is not 200 or an I/O error occurs. getAsync and
 * postAsync run the same calls on a new thread per request and report the result to a delegate.
 */
package com.talletia.ucsp.framework.net.http;

import com.talletia.ucsp.framework.util.HttpUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Map;

public class HttpClient
{
	/**
	 * Both callbacks run on the worker thread that made the request and may receive a null
	 * response.
	 */
	public static interface HttpClientDelegate
	{
		public void onHttpClientGetResponse(HttpClient client_, String responseString_, int tag_);

		public void onHttpClientPostResponse(HttpClient client_, String responseString_, int tag);
	}

	public HttpClient(String host_)
	{
		this(host_, 80);
	}

	public HttpClient(String host_, int port_)
	{
		__host = host_;
		__port = port_;
	}

	protected String _urlRquestPath(String path_)
	{
		String urlRequestString = "http://" + __host;
		if ((__port > 0) && (80 != __port))
		{
			urlRequestString += ":" + __port;
		}

		urlRequestString += "/" + path_;

		return urlRequestString;
	}

	public String get(String path_, Map<String, String> parameters_)
	{
		String response = null;

		HttpURLConnection urlConnection = null;
		try
		{
			// The ? is added whatever HttpUtil.getParameters returns, using the encoding set
			// through setEncoding.
			String urlRequest = this._urlRquestPath(path_) + "?" + HttpUtil.getParameters(parameters_, this.getEncoding());

			urlConnection = getUrlConnection(urlRequest);
			if (null == urlConnection)
			{
				return null;
			}
			urlConnection.connect();

			response = getResponseString(urlConnection);
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (null != urlConnection)
			{
				urlConnection.disconnect();
			}
		}

		return response;
	}

	/**
	 * Returns at once; each call starts its own thread, and the delegate, if any, is called on
	 * that thread.
	 */
	public void getAsync(final String path_, final Map<String, String> parameters_, final HttpClientDelegate delegate_, final int tag_)
	{
		final HttpClient thisClient = this;
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				String response = get(path_, parameters_);
				if (null != delegate_)
				{
					delegate_.onHttpClientGetResponse(thisClient, response, tag_);
				}
			}
		}).start();
	}

	public String getEncoding()
	{
		return __defaultEncoding;
	}

	public int getReadTimeout()
	{
		return __defaultReadTimeout;
	}

	public String getResponseString(HttpURLConnection connection_) throws IOException
	{
		String response = null;
		InputStreamReader in = null;
		try
		{
			// Only status 200 has its body read, and any other status yields null. A failure
			// partway through the read yields the lines read before it.
			int responseCode = connection_.getResponseCode();
			if (HttpURLConnection.HTTP_OK == responseCode)
			{
				in = new InputStreamReader(connection_.getInputStream());
				BufferedReader buffer = new BufferedReader(in);
				String tmpString = null;
				response = "";
				// Each line, the last one included, ends with \n. Bytes are decoded with the
				// platform default charset, not with getEncoding().
				while ((tmpString = buffer.readLine()) != null)
				{
					response += tmpString + "\n";
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (null != in)
			{
				in.close();
			}
		}

		return response;
	}

	public HttpURLConnection getUrlConnection(String url_)
	{
		HttpURLConnection urlConnection = null;

		try
		{
			URL url = new URL(url_);
			urlConnection = (HttpURLConnection)url.openConnection();
			// the timeout is kept in seconds, the connection expects milliseconds
			urlConnection.setReadTimeout(this.__defaultReadTimeout * 1000);
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return urlConnection;
	}

	public String post(String path_, Map<String, String> parameters_)
	{
		String response = null;

		HttpURLConnection urlConnection = null;
		OutputStream out = null;
		try
		{
			String urlRequest = this._urlRquestPath(path_);

			urlConnection = getUrlConnection(urlRequest);

			// getBytes() encodes with the platform default charset, and Content-Length is the byte
			// count, so a 12-byte body sends Content-Length 12.
			String parametersString = HttpUtil.getParameters(parameters_, this.__defaultEncoding).toString();
			byte[] parameterBytes = parametersString.getBytes();
			setupPostConnection(urlConnection, "application/x-www-form-urlencoded", parameterBytes.length);

			// getOutputStream sends the request headers, so setupPostConnection must run before
			// it; getResponseString then reads the reply.
			out = urlConnection.getOutputStream();
			out.write(parameterBytes);

			response = getResponseString(urlConnection);
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (null != out)
			{
				try
				{
					out.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			if (null != urlConnection)
			{
				urlConnection.disconnect();
			}
		}

		return response;
	}

	public void postAsync(final String path_, final Map<String, String> parameters_, final HttpClientDelegate delegate_, final int tag_)
	{
		final HttpClient thisClient = this;
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				String response = post(path_, parameters_);
				if (null != delegate_)
				{
					delegate_.onHttpClientPostResponse(thisClient, response, tag_);
				}
			}
		}).start();
	}

	public void setEncoding(String encoding_)
	{
		this.__defaultEncoding = encoding_;
	}

	public void setReadTimeout(int seconds)
	{
		this.__defaultReadTimeout = seconds;
	}

	public void setupPostConnection(HttpURLConnection connection_, String contentType_, int contentLength_) throws ProtocolException
	{
		if (null != connection_)
		{
			connection_.setDoInput(true);
			connection_.setDoOutput(true);
			connection_.setUseCaches(false);
			// Because redirects are not followed, a 3xx reply reaches getResponseString as a
			// non-200 status and gives null.
			connection_.setInstanceFollowRedirects(false);
			connection_.setRequestMethod("POST");
			connection_.setRequestProperty("Content-Type", contentType_);
			connection_.setRequestProperty("Content-Length", String.valueOf(contentLength_));
		}
	}

	private final String	__host;
	private final int		__port;
	private String			__defaultEncoding	= "UTF-8";
	/**
	 * Kept in seconds, so the default of 10 becomes a 10000 ms read timeout.
	 */
	private int				__defaultReadTimeout	= 10;
	public int				tag = -1;
}
