/*
 * Builds the webapp.cgi query path from a mode number and two protobuf messages.
 */
package com.jalbeza.mprms.lib.NxCoreFocus;

import android.annotation.SuppressLint;
import android.util.Base64;

import cgi.CgiRequest;

import com.google.protobuf.GeneratedMessageLite;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class cgiProtocol {
	
	@SuppressLint({ "InlinedApi", "NewApi", "DefaultLocale" }) 
	public static String getArg(CgiRequest.Mode cgiMode, CgiRequest.User user, GeneratedMessageLite message)
	{
		String strCommand = null;
		try {			
			// Each message is serialized, Base64-encoded (DEFAULT inserts line breaks) and then
			// URL-encoded, so '+', '/', '=' and newlines survive in the query. On
			// UnsupportedEncodingException the method returns null.
			strCommand = String.format("/cgi-bin/webapp.cgi?BUYER=NSOK&MODE=%d&USER=%s&DATA=%s"
					, cgiMode.getNumber()
					, URLEncoder.encode(Base64.encodeToString(user.toByteArray(), Base64.DEFAULT), "UTF-8")
					, URLEncoder.encode(Base64.encodeToString(message.toByteArray(), Base64.DEFAULT), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return strCommand;
	}
}
