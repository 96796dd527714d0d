/*
 * Parses a device URL into scheme, credentials and host, then fetches Url plus a query string over
 * HTTP with optional Basic authentication and returns the reply body as a list of text lines. The
 * constructor fills the public fields Url, Id, Pswd and Host. ConnectionTimeout and ReadTimeout
 * (milliseconds) can be changed before calling getResponse, which blocks while getResponseImpl
 * runs on a worker thread. The outcome is reported through the static TrueMediaServer.last_error,
 * so callers should read it right after getResponse returns and before another request overwrites
 * it.
 */
package com.galvofen.control;

import android.util.Base64;
import android.util.Log;

import com.galvofen.media.TrueMediaError;
import com.galvofen.media.TrueMediaServer;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;

public class TrueControlDataProvider
{
	final static public int ONVIF_OK					= 0;
	final static public int ONVIF_ERROR_WRONG_IDPW		= -1;
	final static public int ONVIF_ERROR_TIMEOUT			= -2;
	final static public int ONVIF_ERROR_CONNECTION		= -3;
	final static public int ONVIF_ERROR_ETC				= -9;
	
	public String Url = "";
	public String Id = "";
	public String Pswd = "";
	public String Host = "";
	public int ConnectionTimeout = 10000;
	public int ReadTimeout = 10000;

	public TrueControlDataProvider(String url, String ID, String PW)
	{
		String scheme = "http://";
		String strUrl = url;

		int idx = url.indexOf("://");

		if (idx != -1)
		{
			scheme = url.substring(0, idx + 3);
			strUrl = url.substring(idx + 3);
		}

		String strIdPw = "";

		idx = strUrl.indexOf("@");

		// The ID and PW arguments are used only when both are non-empty and the URL carries no
		// '@'; credentials embedded in the URL take precedence.
		if (!ID.isEmpty() && !PW.isEmpty() && idx == -1)
		{
			Id = ID;
			Pswd = PW;

			strIdPw = strIdPw + ID + ":" + PW + "@";
		}
		else if (idx != -1)
		{
			// The user part is split at the first ':' in the remainder, and everything up to the
			// '@' is then dropped from strUrl.
			int index = strUrl.indexOf(":");

			if (index != -1)
			{
				Id = strUrl.substring(0, index);
				Pswd = strUrl.substring(index + 1, idx);

				strUrl = strUrl.substring(idx + 1);

				Log.e("Parser", Id);
			}
		}

		String sUrl = String.format("%s%s%s", scheme, strIdPw, strUrl);

		// Credentials are never kept in Url; they are sent only through the Authorization header
		// in getResponseImpl.
		Url = scheme + strUrl;

		// Host is the text before the first ':' (the port separator) or, without a port, the whole
		// remainder, including any path.
		if (!strUrl.isEmpty())
		{
			idx = strUrl.indexOf(":");
			
			if (idx != -1)
				Host = strUrl.substring(0, idx);
			else
				Host = strUrl;
		}
	}

	
	// Runs the request on a worker thread and waits for its result
	public ArrayList<String> getResponse(String query)
	{
		// The worker adds into this list and the caller reads it only after join, so a null result
		// from getResponseImpl reaches the caller as an empty list.
		final ArrayList<String> ret = new ArrayList<String>();

		try
		{
			Thread data_thread = new Thread()
			{
				@Override
				public void run()
				{
					ArrayList<String> result = getResponseImpl(query);

					if (result != null)
						ret.addAll(result);
				}
			};

			data_thread.start();
			// join blocks the caller until the request finishes, so the network work runs off the
			// calling thread while the call still behaves synchronously.
			data_thread.join();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}

		return ret;
	}

	
	/**
	 * Sets TrueMediaServer.last_error as a side channel; it starts as BAD_PARAMS and becomes TVM_OK
	 * once a reply is read. Returns null only when Url is empty.
	 */
	private ArrayList<String> getResponseImpl(String query)
	{
		TrueMediaServer.last_error =TrueMediaError.TVM_ERROR_BAD_PARAMS;

		ArrayList<String> response = null;

		if (!Url.isEmpty())
		{
			String sUrl = "";
			sUrl = Url + query;

			Log.e("Player", Url + ", " + query + ", " + Id );

			response = new ArrayList<String>();

			HttpURLConnection connection = null;
			BufferedReader br = null;
			boolean isRead = false;

			try
			{
				URL url = new URL(sUrl);
				connection = (HttpURLConnection) url.openConnection();

				if (!Id.isEmpty() && !Pswd.isEmpty())
				{
					String logHeader = Id + ":" + Pswd;
				
					// Base64.DEFAULT appends a line break to the encoded text, which is why the
					// value is trimmed before it goes into the header.
					String logHeader64 = Base64.encodeToString(logHeader.getBytes("US-ASCII"), Base64.DEFAULT);
					
					connection.addRequestProperty("Authorization", "Basic " + logHeader64.trim());
				}
				
				connection.setConnectTimeout(ConnectionTimeout);
				connection.setReadTimeout(ReadTimeout);
				
				connection.connect();
			
				int responseCode = connection.getResponseCode();

				Log.e("Player", "getResponseCode " + responseCode);
				
				// On a 401 the status is fetched a second time; only a second 401 is treated as an
				// authentication failure, and the empty list is returned.
				if( responseCode == HttpURLConnection.HTTP_UNAUTHORIZED )
				{
					connection.connect();
					
					responseCode = connection.getResponseCode();
					
					if( responseCode == HttpURLConnection.HTTP_UNAUTHORIZED )
					{
						TrueMediaServer.last_error = TrueMediaError.TVM_ERROR_AUTHENTICATION;
						return response;
					}
				}

				InputStream inputStream;

				if ((inputStream = connection.getInputStream()) != null)
				{
					br = new BufferedReader(new InputStreamReader(inputStream));
					
					isRead = true;
					
					String line = "";

					// readLine strips the line terminators, so each element holds one line of the
					// body without its newline.
					while ((line = br.readLine()) != null)
						response.add(line);
					TrueMediaServer.last_error = TrueMediaError.TVM_OK;
					
					if( response != null )
					{
						String txtOnvif = response.toString();
						
						// toString joins the lines as "[a, b]", so a body that contains "Error"
						// and any of the four listed code strings anywhere counts as an
						// authentication failure even though the HTTP status was accepted.
						if( txtOnvif.indexOf( "Error" ) >= 0 && ( 
								txtOnvif.indexOf( "1001" ) >= 0 || txtOnvif.indexOf( "1002" ) >= 0 ||
								txtOnvif.indexOf( "1003" ) >= 0 || txtOnvif.indexOf( "1004" ) >= 0 ))
						{
							TrueMediaServer.last_error = TrueMediaError.TVM_ERROR_AUTHENTICATION;
							Log.e( this.getClass().getName(), "getResponse - Wrong Id/Password");
						}
					}
				}
				else
				{
					TrueMediaServer.last_error = TrueMediaError.TVM_ERROR_BAD_PARAMS;
				}
			}
			catch (SocketTimeoutException e)
			{
				// Each catch sets its own error code and the method still returns response, which
				// may hold lines read before the failure.
				TrueMediaServer.last_error = TrueMediaError.TVM_ERROR_CONNECTION_TIMEOUT;
				Log.e( this.getClass().getName(), "SocketTimeout Exception occurred in getResponse");
				e.printStackTrace();
			}
			catch (ConnectException e)
			{
				TrueMediaServer.last_error = TrueMediaError.TVM_ERROR_CONNECTION_FAILED;
				Log.e( this.getClass().getName(), "Connect Exception occurred in getResponse");
				e.printStackTrace();
			}
			catch (ProtocolException e)
			{
				TrueMediaServer.last_error = TrueMediaError.TVM_ERROR_AUTHENTICATION;
				Log.e( this.getClass().getName(), "Wrong Id/Password Exception occurred in getResponse");
				e.printStackTrace();
			}
			catch (Exception e)
			{
				TrueMediaServer.last_error = TrueMediaError.TVM_ERROR_BAD_PARAMS;
				Log.e( this.getClass().getName(), "Exception occurred in getResponse");
				e.printStackTrace();
			}
			finally
			{
				try
				{
					// The reader is closed only after reading started; the connection is
					// disconnected whenever it was opened, including after the early return on a
					// second 401.
					if (isRead && br != null)
						br.close();
					if (connection != null)
						connection.disconnect();
				}
				catch(Exception e)
				{
					Log.e( this.getClass().getName(), e.getMessage() );
				}
			}
		}

		return response;
	}
}
