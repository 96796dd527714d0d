/*
 * Builds the same webapp.cgi request path as NxCoreSaturn.getCGIArg, plus a fixed BUYER parameter
 * before MODE; user and packet are serialized, Base64-encoded, then URL-encoded, and null comes
 * back if encoding throws.
 */
package com.jalbeza.mprms.lib.NxCoreSaturn;

import android.annotation.SuppressLint;
import android.util.Base64;

import cgi.CgiRequest;

import com.google.protobuf.GeneratedMessageLite;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class cgiProtocol {

    @SuppressLint({"InlinedApi", "NewApi", "DefaultLocale"})
    public static String getArg(CgiRequest.Mode mode, CgiRequest.User user, GeneratedMessageLite packet) {
        String ret = null;
        try {
            ret =String.format("/cgi-bin/webapp.cgi?BUYER=NSOK&MODE=%d&USER=%s&DATA=%s",
                    mode.getNumber(),
                    URLEncoder.encode(Base64.encodeToString(user.toByteArray(), 0), "UTF-8"),
                    URLEncoder.encode(Base64.encodeToString(packet.toByteArray(), 0), "UTF-8") );
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return ret;
    }
}
