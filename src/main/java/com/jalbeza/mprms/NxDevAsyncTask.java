/*
 * Imports a list of devices in the background from one of several XML sources, saves them to the
 * local database and reports the outcome to the screens. The caller sets the source, credentials
 * and list screen with init and then executes the task. doInBackground picks a fetcher by mode.
 * Each fetcher parses one XML document and passes it to an addDevList method, which fills devlist
 * and sets mRes_result. Publishing progress 50 ends the background work, and the UI-thread handler
 * then writes devlist to the database, refreshes the list and posts the result. Fetch and parse
 * errors are caught and printed, so a failed import keeps the devices that were added before the
 * failure.
 */
package com.jalbeza.mprms;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Message;

import com.jalbeza.mprms.lib.NxCore;
import com.jalbeza.mprms.lib.NxDevice;
import com.jalbeza.mprms.lib.NxLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.kobjects.base64.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * One instance serves one import. devlist and mRes_result are written by the background fetchers
 * and read on the UI thread only after progress 50 is published, which happens after all parsing.
 */
@SuppressLint("NewApi")
public class NxDevAsyncTask extends AsyncTask<Integer, Integer, Long> {
	 /**
	  * Selects the encrypted login exchange in XML_fromWsdlURL. When false, the login message is
	  * sent and read as escaped plain XML.
	  */
	 static boolean USING_NSOK_ENCLOGIN = true;

	/**
	 * Created in onPreExecute and dismissed in onPostExecute or onCancelled. Its kind depends on
	 * the vendor.
	 */
	private ProgressDialog mproDlg = null;
	private List<NxDevice> devlist = new ArrayList<NxDevice>();

	/**
	 * Set by the dialog's cancel button or by onCancelled. Fetchers stop before parsing when it is
	 * set, and onProgressUpdate then only moves the bar.
	 */
	boolean bCancel = false;
	/**
	 * Owns the horizontal dialog and the list adapter. Vendors 12 and 14 show their dialog on the
	 * login screen instead.
	 */
	NxAList alist = null;
	String xml_str = null;
	String xml_url = null;
	String import_url = null;
	String import_user = null;
	String import_pass = null;
	XML_FROM_MODE xml_mode;

	/* Import result: device count, or the result code sent by the server */
	int mRes_result = 0;

	/**
	 * Fetched lazily on the first database write and kept for the rest of the task.
	 */
	NxDbHelper mDBh = null;

	/**
	 * Must be called before execute. xmlurl is stored in xml_url, while XML_FROM_URL mode reads
	 * import_url.
	 */
	void init(NxAList list, XML_FROM_MODE mode, String xmlstr, String xmlurl, String user, String pass, String importurl) {
		alist = list;
		xml_mode = mode;
		xml_str = xmlstr;
		xml_url = xmlurl;
		import_url = importurl;
		import_user = user;		
		import_pass = pass;
	}

	@Override
	protected void onPreExecute() {

		// Vendors 12 and 14 get an indeterminate dialog on the login screen with no cancel button.
		// Other vendors get a horizontal bar with a cancel button on the list screen.
		if (Main.mCfg.vendor == 12 || Main.mCfg.vendor == 14) { // login progress dialog
			mproDlg = ProgressDialog.show(NxAImportLogin.mLogin, "", NxAImportLogin.mLogin.getString(R.string.import_login), true);
		} else {
			mproDlg = new ProgressDialog(alist);
			mproDlg.setTitle(R.string.import_device);
			mproDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mproDlg.setCancelable(true);
			mproDlg.setButton(alist.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					bCancel = true;
					// cancel(true) interrupts the background thread, and onCancelled runs instead
					// of onPostExecute.
					cancel(true);
				}
			});
			mproDlg.show();
		}

	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		mproDlg.setProgress(progress[0]);
		if (bCancel)
			return;
		// Progress 50 is published only after the fetcher returns, so devlist is complete here.
		// Each device is written through updateRowCheck.
		if (progress[0] == 50) {
			int size = devlist.size();
			for (int i = 0; i < size; i++) {
				NxDevice dev = devlist.get(i);
				if (mDBh == null) {
					mDBh = NxDbHelper.getHelperInstance(Main.mMain);
				}
				mDBh.updateRowCheck(dev);
			}
			NxDbCursorAdapter a = alist.GetListAdapter();
			if (a != null) {
				// Requery reloads the cursor so that the rows just written appear in the list.
				a.getCursor().requery();
				a.notifyDataSetChanged();
			}
			// Because this is posted from the UI thread, it arrives later as a separate update.
			// Since the value is not 50, that update only fills the bar.
			publishProgress(100);

			// These vendors report through the login screen or close it from the parsers, so no
			// message goes to the list screen.
			if (Main.mCfg.vendor == 12 || Main.mCfg.vendor == 14 || Main.mCfg.vendor == 13 )
				return;
			// Message 20 carries the result in arg1 and the first imported device in obj. The
			// result is the device count or the server's code, and obj is null when the list is
			// empty.
			Message mg = Message.obtain();
			mg.what = 20;
			mg.arg1 = mRes_result;

			if (devlist.size() > 0)
				mg.obj = (Object) devlist.get(0);
			else
				mg.obj = null;
				
			// When the list screen has a handler, it takes over reporting and the method ends
			// here.
			if (NxAList.getHandler() != null) {
				NxAList.getHandler().sendMessage(mg);
				return;
			}

			if (progress[0] == 100) {
				if (mRes_result < 1)
					NxAList.alert(R.string.infomation, mRes_result < 0 ? R.string.login_fail : R.string.empty_list);
				else
					NxAList.alert(R.string.infomation, R.string.import_done);
			}
		}
	}

	@Override
	protected void onPostExecute(Long ret) {
		if (mproDlg != null) {
			mproDlg.dismiss();
		}
	}

	@Override
	protected Long doInBackground(Integer... urls) {
		publishProgress(5);
		// Cleared first so that only devices from this run are written at progress 50.
		devlist.clear();
		// XML_FROM_POST, like any mode not named here, falls through to the form-post fetcher.
		if (xml_mode == XML_FROM_MODE.XML_FROM_URL)
			XML_fromURL(import_url);
		else if (xml_mode == XML_FROM_MODE.XML_FROM_STR)
			XML_fromString(xml_str);
		else if (xml_mode == XML_FROM_MODE.XML_FROM_WSDL_NSOK) { 
			XML_fromWsdlURL(import_url, import_user,import_pass);
		}
		else
			XML_fromQueryURL(import_url);

		// Published after every fetcher outcome, success or caught failure, so the database step
		// runs with whatever devlist holds.
		publishProgress(50);
		return 100L;
	}

	@Override
	protected void onCancelled() {
		bCancel = true;
		mproDlg.dismiss();
	}

	/**
	 * Selects the fetcher that doInBackground runs.
	 */
	enum XML_FROM_MODE {
		XML_FROM_STR, XML_FROM_URL, XML_FROM_POST, XML_FROM_WSDL_NSOK
	}
	
	/* NOSK Enc Login */
	final String strNSOKLoginreq = "RequestEncDVRLogin_ver2";
	/**
	 * Name of the SOAP response element whose text carries the encrypted reply.
	 */
	final String strNSOKLoginres = "RequestEncDVRLogin_ver2Return";

	/* Escapes markup characters of a value placed in XML element content */
	static String xmlEscape(String s) {
		// A null value passes through, and string concatenation then writes it as the text null.
		if (s == null)
			return null;
		// & is replaced first so the entities added next are not escaped again. For example, a<b&c
		// becomes a&lt;b&amp;c. Quotes are left as they are, which is enough for element content.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Logs in with a SOAP POST carrying the user's credentials and builds devices from the
	 * returned NSOK message. Any exception sends message 150 to the login screen's handler.
	 */
	void XML_fromWsdlURL(String postURL, String user, String pass) {
		String xml_request;
		String xml_source;
		byte[] Key = NxCore.FNENCKISAKEY();
		String temptest = "";
		byte[] IV = NxCore.FNENCKISAIV();
		String verName = "";
		
		try {
			Context con = Main.mMain.getApplicationContext();
			if (con != null) {
				 PackageInfo pi = con.getPackageManager().getPackageInfo(con.getPackageName(), 0);
				 // If the package lookup fails, verName stays empty and the VER field ends with
				 // the bar.
				 verName = pi.versionName;
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		try {

			if (USING_NSOK_ENCLOGIN) {
				xml_source = "";
				xml_source += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
				xml_source += "<NSOKMsg Cmd=\" " + strNSOKLoginreq + " \">";
				xml_source += "<ReqInfo><UsrID>" + xmlEscape(user) + "</UsrID>";
				xml_source += "<PWD>" + xmlEscape(pass) + "</PWD>";
				xml_source += "<VER>C00002|A|" + verName + "</VER>";
				xml_source += "</ReqInfo></NSOKMsg>";
				
				
				String n_xml = xml_source;
				// The euc-kr bytes of the message are encrypted with the key and IV from NxCore
				// and then Base64-encoded. If euc-kr is unsupported, n_xml stays the plain
				// message.
				try {
					n_xml = Base64.encode(KISA_SEED_CBC.SEED_CBC_Encrypt(
							Key, IV, xml_source.getBytes("euc-kr"), 0,
							xml_source.getBytes("euc-kr").length));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}

				xml_request = "";
				xml_request += "<?xml version=\"1.0\" encoding=\"UTF-8\" ?> ";
				 xml_request += "<SOAP-ENV:Envelope " +
				 "xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" "
				 +
				 "xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\" "
				 +
				 "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " +
				 "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" " +
				 "xmlns:ns1=\"http://DefaultNamespace\">" +
				 "<SOAP-ENV:Body SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">";
				


				// The inner message is placed as the text of ReqXML, so < and > are escaped.
				// Base64 output contains neither, so this only changes the plain fallback.
				xml_request += "<ns1:" + strNSOKLoginreq + ">" + "<ReqXML>"
						+ n_xml.replaceAll("<", "&lt;").replaceAll(">", "&gt;")
						+ "</ReqXML>" + "</ns1:" + strNSOKLoginreq + ">";
				
				xml_request += "</SOAP-ENV:Body>";
				xml_request += "</SOAP-ENV:Envelope>";

			} else {
				xml_source = "";
				xml_source += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
				xml_source += "<NSOKMsg Cmd=\" " + strNSOKLoginreq + " \">";
				xml_source += "<ReqInfo><UsrID>" + xmlEscape(user) + "</UsrID>";
				xml_source += "<PWD>" + xmlEscape(pass) + "</PWD>";
				xml_source += "<VER>C00002|A|" + verName + "</VER>";
				xml_source += "</ReqInfo></NSOKMsg>";

				xml_request = "";
				xml_request += "<?xml version=\"1.0\" encoding=\"UTF-8\" ?> ";
				 xml_request += "<SOAP-ENV:Envelope " +
				 "xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" "
				 +
				 "xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\" "
				 +
				 "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " +
				 "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" " +
				 "xmlns:ns1=\"http://DefaultNamespace\">" +
				 "<SOAP-ENV:Body SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">";
				


				// Here the plain NSOK message is embedded as escaped text in ReqXML.
				xml_request += "<ns1:" + strNSOKLoginreq + ">" + "<ReqXML>"
						+ xml_source.replaceAll("<", "&lt;").replaceAll(">", "&gt;")
						+ "</ReqXML>" + "</ns1:" + strNSOKLoginreq + ">";
				
				xml_request += "</SOAP-ENV:Body>";
				xml_request += "</SOAP-ENV:Envelope>";
			}

			URL url = new URL(postURL);
			URLConnection connection = url.openConnection();
			HttpURLConnection httpconn = (HttpURLConnection) connection;

			/* Nsok gSoap Header Setting Start */
			httpconn.setRequestProperty("User-Agent", "gSoap/2.8");
			httpconn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			httpconn.setRequestProperty("Content-Length",String.valueOf(xml_request.length()));
			httpconn.setRequestProperty("SOAPAction", "");
			httpconn.setRequestMethod("POST");
			/* Nsok gSoap Header Setting End*/
			
			httpconn.setDoOutput(true);
			httpconn.setDoInput(true);
			// Connecting and reading each fail after 10 seconds, which lands in the catch and
			// sends message 150.
			httpconn.setConnectTimeout(10000);
			httpconn.setReadTimeout(10000);

			OutputStream out = httpconn.getOutputStream();
			out.write(xml_request.getBytes());
			out.flush();
			out.close();

			NxLog.e("getResponseCode : " + httpconn.getResponseCode());

			// Any other status skips parsing, leaving devlist empty and mRes_result unchanged.
			if (httpconn.getResponseCode() == 200) {
				InputStreamReader isr = new InputStreamReader(
						httpconn.getInputStream());
				BufferedReader in = new BufferedReader(isr);
				String inputLine;
				String inputLine_buf = "";
				mRes_result = 0;
				if (USING_NSOK_ENCLOGIN) {
					
					// The whole body is joined without line breaks before parsing.
					while ((inputLine = in.readLine()) != null) {
						inputLine_buf += inputLine;
					}
					
					/* Decrypt the encrypted login result from the SOAP response */
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					DocumentBuilder db = dbf.newDocumentBuilder();
					InputSource is = new InputSource(new StringReader(inputLine_buf));
					is.setEncoding("UTF-8");
					Document doc = db.parse(is);
					Element root = doc.getDocumentElement();

					NodeList resList = root.getElementsByTagName(strNSOKLoginres);

					// When the response element is missing, inputLine_buf stays the raw SOAP
					// response and is parsed below as it is.
					if (resList.getLength() > 0) {
						Element ele = (Element) resList.item(0);
						NxLog.d(ele.getTextContent());
						
						byte[] dec = KISA_SEED_CBC.SEED_CBC_Decrypt(Key, IV,
								Base64.decode(ele.getTextContent()), 0,
								Base64.decode(ele.getTextContent()).length);
						// The decrypted bytes are the euc-kr NSOK reply, which replaces the buffer
						// for the shared parse below.
						inputLine_buf = new String(dec, "euc-kr");
					}

				} else {
					/* Extract the escaped NSOKMsg from the SOAP response */
					boolean bStart = false;
					while ((inputLine = in.readLine()) != null) {
						temptest += inputLine;
						// Each line is unescaped so that the embedded message reads as markup.
						String temp = inputLine.replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&quot;", "\"");
						if (!bStart) {
							// Collection starts at the first line whose last <nsokmsg is at
							// position 0. It stops after the line that holds a closing nsokmsg>
							// past position 0, and that line is included.
							if (temp.toLowerCase().lastIndexOf("<nsokmsg") == 0)
								bStart = true;
						}
						if (bStart) {
							inputLine_buf += temp;
							if (temp.toLowerCase().lastIndexOf("nsokmsg>") > 0) {
								break;
							}
						}
					}

				}
				in.close();
				publishProgress(25);
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();

				InputSource is = new InputSource(new StringReader(inputLine_buf));
				is.setEncoding("UTF-8");
				Document doc = db.parse(is);
				doc.getDocumentElement().normalize();

				addDevList_NSOK(doc);

			}

		} catch (Exception e) {
			// Any failure, from building the request to parsing the reply, is reported to the
			// login screen's handler as message 150.
			Message mg = new Message();
			mg.what = 150;
			NxAImportLogin.mLogin.mHandler.sendMessage(mg);
			e.printStackTrace();
		}

	}

	/**
	 * Posts lang, id and pw to postURL as a UTF-8 form and parses the response body directly as
	 * the device list XML.
	 */
	void XML_fromQueryURL(String postURL) {
		
		NxLog.e("XML_fromQueryURL : "+postURL + "import_user : "+import_user);
		
		try {
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(postURL);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			
			 nameValuePairs.add(new BasicNameValuePair("lang", "kor"));
			 nameValuePairs.add(new BasicNameValuePair("id", import_user));
			 nameValuePairs.add(new BasicNameValuePair("pw", import_pass)); 
			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(
					nameValuePairs, "UTF-8");
			post.setEntity(ent);
			HttpResponse responsePOST = client.execute(post);
			// A cancel during the request stops here, before anything is parsed.
			if (bCancel)
				return;
			publishProgress(25);

			HttpEntity resEntity = responsePOST.getEntity();
			if (resEntity != null) {

				resEntity.getContentEncoding();
				InputStream istr = resEntity.getContent();

				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				// The stream is parsed with no encoding set, so the parser takes it from the XML
				// declaration or uses its default.
				Document doc = db.parse(istr);

				doc.getDocumentElement().normalize();

				addDevList(doc);

				istr.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads the document at xmlurl line by line, joins the lines without breaks and parses the
	 * result as a string.
	 */
	void XML_fromURL(String xmlurl) {
		try {
			URL url = new URL(xmlurl);
			BufferedReader buff = new BufferedReader(new InputStreamReader(url.openStream()));
			String str = "";
			String xmlstr = "";
			while ((str = buff.readLine()) != null) {
				xmlstr += str;
			}
			buff.close();

			if (bCancel)
				return;
			publishProgress(25);
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();

			InputSource is = new InputSource(new StringReader(xmlstr));
			is.setEncoding("UTF-8");
			Document doc = db.parse(is);
			doc.getDocumentElement().normalize();

			/* vendor 13 uses its own device list format */
			if (Main.mCfg.vendor == 13)
				addDevList_TRUEN(doc);

			else 
				addDevList(doc);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void XML_fromString(String xmlstr) {
		try {
			devlist.clear();
			publishProgress(25);
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();

			InputSource is = new InputSource(new StringReader(xmlstr));
			is.setEncoding("UTF-8");
			Document doc = db.parse(is);
			doc.getDocumentElement().normalize();

			addDevList(doc);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the generic format. A res element means the server sent a code instead of devices;
	 * otherwise each dev element becomes one device.
	 */
	void addDevList(Document doc) {
		try {

			mRes_result = 0;
			NodeList resList = doc.getElementsByTagName("res");
			int res = resList.getLength();
			if (res > 0) { // server returned a result code instead of a device list
				Element ele = (Element) resList.item(0);
				// The code is the text of the first child of the first res element.
				Node node = ele.getChildNodes().item(0);
				String s = node.getNodeValue();
				try {

					// A non-numeric code counts as 0.
					mRes_result = Integer.parseInt(s);
				} catch (Exception e) {
					mRes_result = 0;
				}
				NxLog.d("XML Response : " + s);

				return;
			}

			NodeList nodeList = doc.getElementsByTagName("dev");
			int res_count = nodeList.getLength();

			for (int i = 0; i < res_count; i++) {
				Node node = nodeList.item(i);
				Element ele = (Element) node;
				NxDevice dev = new NxDevice(null);

				dev.name = getXmlData(ele, "name", "");
				dev.ip = getXmlData(ele, "ip", "");
				// A non-numeric port or other number throws, and the outer catch ends the loop.
				// Devices already added are kept, while mRes_result stays 0.
				dev.port = Integer.parseInt(getXmlData(ele, "port", "0"));
				dev.user = getXmlData(ele, "user", "");
				dev.pw = getXmlData(ele, "pw", "");
				dev.ddnsip = getXmlData(ele, "ddnsip", "");
				dev.ddnsid = getXmlData(ele, "ddnsid", "");
				dev.ddnsport = Integer.parseInt(getXmlData(ele, "ddnsport", "0"));
				dev.ddnsuse = Integer.parseInt(getXmlData(ele, "ddnsuse", "0"));
				// mcode 500 maps to model 1, and any other code, or none, maps to 0. checkInfo
				// picks DDNS port 3000 for model 1.
				dev.model = Integer.parseInt(getXmlData(ele, "mcode", "0")) == 500 ? 1 : 0;
				devlist.add(dev);
			}
			// On success the result is the device count, so 0 means an empty list.
			mRes_result = devlist.size();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the vendor 13 format. Each device carries only a name, credentials and a mac that
	 * becomes the DDNS id; host, port and DDNS settings are fixed values.
	 */
	void addDevList_TRUEN(Document doc) {
		try {

			mRes_result = 0;
			NodeList resList = doc.getElementsByTagName("res");
			int res = resList.getLength();
			if (res > 0) { // server returned a result code instead of a device list
				Element ele = (Element) resList.item(0);
				Node node = ele.getChildNodes().item(0);
				String s = node.getNodeValue();
				try {

					mRes_result = Integer.parseInt(s);
				} catch (Exception e) {
					mRes_result = 0;
				}
				NxLog.d("XML Response : " + s);
				return;
			}


			// The login screen is closed once the reply holds no res code, before any device is
			// read.
			NxAImportLogin.mLogin.finish();

			NodeList nodeList = doc.getElementsByTagName("dev");
			int res_count = nodeList.getLength();

			for (int i = 0; i < res_count; i++) {
				Node node = nodeList.item(i);
				Element ele = (Element) node;
				NxDevice dev = new NxDevice();

				dev.name = getXmlData(ele, "name", "");
				dev.ip = "203.0.113.47";
				dev.port = 0; 
				dev.user = getXmlData(ele, "user", "");
				dev.pw = getXmlData(ele, "pw", "");
				dev.ddnsip = "203.0.113.14";
				dev.ddnsid = getXmlData(ele, "mac", "");
				dev.ddnsport = 3000;
				// DDNS is always on for these devices, with the mac as the id.
				dev.ddnsuse = 1;
				dev.model = 0;
				/* debug */
				NxLog.d("MAC : " + getXmlData(ele, "mac", ""));
				NxLog.d("NAME : " + getXmlData(ele, "name", ""));
				NxLog.d("USER : " + getXmlData(ele, "user", ""));
				NxLog.d("MODEL : " + getXmlData(ele, "model", ""));
				NxLog.d("PAY : " + getXmlData(ele, "pay", ""));

				devlist.add(dev);
			}
			mRes_result = devlist.size();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	void addDevList_NSOK(Document doc) {
		try {
			mRes_result = 0;
			Element root = doc.getDocumentElement();
			NodeList resList = root.getElementsByTagName("ResultInfo");
			int res = resList.getLength();
			if (res > 0) {
				Element ele = (Element) resList.item(0);
				// An empty or non-numeric ErrCode throws and ends the method with no devices and
				// no message.
				int errCode = Integer.parseInt(getXmlData(ele, "ErrCode", ""));
				if (errCode != 0) {
					NxLog.e("NxDevAsyncTask nskok login Error : " + errCode);
					Message mg = new Message();
					// A nonzero ErrCode is passed as the message code to the login screen's
					// handler.
					mg.what = errCode;
					NxAImportLogin.mLogin.mHandler.sendMessage(mg);
					return;
				} else {
					// DVRID and DVRPWD are applied to every device in the reply. An empty DVRCount
					// throws here before any device is made.
					int dvrCount = Integer.parseInt(getXmlData(ele, "DVRCount",""));
					String dvrId = getXmlData(ele, "DVRID", "");
					String dvrPw = getXmlData(ele, "DVRPWD", "");
					if (dvrCount > 0 || dvrId != null || errCode == 0) {
						NxAImportLogin.mLogin.finish();
						NodeList sub_node = ele.getElementsByTagName("DVRInfo");
						for (int j = 0; j < sub_node.getLength(); j++) {
							Element sub_ele = (Element) sub_node.item(j);
							String port = getXmlData(sub_ele, "PORT", "");
							// PORT is "web/video/ws"; only the web port is used
							StringTokenizer tokenizer = new StringTokenizer(port, "/");
							// A PORT with fewer than three parts throws, which ends the whole loop
							// with the devices added so far and a result of 0.
							String webPort = tokenizer.nextToken();
							tokenizer.nextToken();
							tokenizer.nextToken();

							String strCompany = getXmlData(sub_ele, "COMPANY", "");
							// A missing COMPANY counts as F.
							if (strCompany.isEmpty()) {
								strCompany = "F";
							}
							strCompany = strCompany.trim().toUpperCase();
							if (strCompany.equals("F")) {
								// only COMPANY "F" devices are registered
								String strIPCheck = getXmlData(sub_ele, "IPCHECK", "");
								if (strIPCheck.isEmpty()) {
									strIPCheck = "A";
								}

								NxDevice dev = new NxDevice();
								dev.version = getXmlData(sub_ele, "VERSION", "");

								String strMac = "";

								if (strIPCheck.equals("A") || strIPCheck.equals("O") || strIPCheck.equals("N")) {
									dev.name = getXmlData(sub_ele, "DVR", "");
									dev.ip = getXmlData(sub_ele, "PUBIP", "");
									dev.port = Integer.parseInt(webPort);
									dev.user = dvrId;
									dev.pw = dvrPw;
									dev.ddnsip = "203.0.113.47";
									dev.ddnsid = "ddnsid";
									dev.ddnsport = 3000;
									dev.ddnsuse = 0; // NSOK not apply ddns
									strMac = getXmlData(sub_ele, "MAC", "");
									// A MAC starting with Z gives model 11. One starting with J4,
									// J8 or J6 gives model 9 and also becomes the DDNS id;
									// anything else gives model 0. For example, J8AB12 gives model
									// 9 with ddnsid J8AB12.
									if (strMac.indexOf("Z") == 0) {
										dev.model = 11;
									} else if (strMac.indexOf("J4") == 0
											|| strMac.indexOf("J8") == 0
											|| strMac.indexOf("J6") == 0) {
										dev.ddnsid = strMac;
										dev.model = 9;
									} else {
										dev.model = 0;
									}
									String name = dev.name;
									// The suffix lets the external and local entries of one DVR be
									// told apart in the list.
									dev.name = name + " " + NxAImportLogin.mLogin.getString(R.string.strip_external);
									devlist.add(dev);
								}

								if (strIPCheck.equals("A") || strIPCheck.equals("I")) {
									NxDevice dev1 = new NxDevice();
									dev1.name = getXmlData(sub_ele, "DVR", "");
									dev1.ip = getXmlData(sub_ele, "PRVIP", "");
									dev1.port = Integer.parseInt(webPort);
									dev1.user = dvrId;
									dev1.pw = dvrPw;
									dev1.ddnsip = "203.0.113.47";
									dev1.ddnsid = "ddnsid";
									dev1.ddnsport = 3000;
									dev1.ddnsuse = 0;
									strMac = getXmlData(sub_ele, "MAC", "");
									if (strMac.indexOf("Z") == 0) {
										dev.model = 11;
									} else if (strMac.indexOf("J4") == 0
											|| strMac.indexOf("J8") == 0
											|| strMac.indexOf("J6") == 0) {
										dev1.ddnsid = strMac;
										dev.model = 9;
									} else {
										dev.model = 0;
									}
									String name = dev1.name;
									dev1.name = name + " "+NxAImportLogin.mLogin.getString(R.string.strip_local);
									// The MAC check above stores its model on dev, and the local
									// entry copies it from there.
									dev1.model = dev.model;
									devlist.add(dev1);
								}
							}
						}
					}
					// Reached only with ErrCode 0. External and local entries both count toward
					// the result, so one DVR with IPCHECK A counts as 2.
					mRes_result = devlist.size();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills in a missing DDNS host and port. A nonzero port and a non-empty host are kept.
	 */
	void checkInfo(NxDevice dev) {
		if (dev.ddnsip.length() == 0 || dev.ddnsport == 0) {
			if (dev.ddnsip.length() == 0)
				dev.ddnsip = Main.mCfg.vendor == 1 ? "www.cctv-portal.example" : "203.0.113.14";
			if (dev.ddnsport == 0) {
				// With no DDNS id, the port defaults to 2400.
				if (dev.ddnsid.length() == 0) {
					dev.ddnsport = 2400;
				} else {
					// Worked cases: model 1 gives 3000 whatever the id. Otherwise an id starting
					// with P gives 2200, G gives 3100, D gives 2500, L gives 2600, 0 gives 3000,
					// F, A or S give 17000, and any other start gives 2400.
					String wc = dev.ddnsid;
					// DDNS port is chosen by model and by the first letter of the DDNS id
					int port = (dev.model == 1)? 3000 :
						wc.startsWith("G") ? 3100: wc.startsWith("P") ? 2200 : wc.startsWith("D") ? 2500 :
								wc.startsWith("L") ? 2600 : wc.startsWith("0") ? 3000 : wc.startsWith("F") ? 17000 :
									wc.startsWith("A") ? 17000 : wc.startsWith("S") ? 17000 : 2400;
					if ((wc.startsWith("F") || wc.startsWith("A") || wc.startsWith("S")) && dev.ddnsip.length() == 0)
						dev.ddnsip = Main.mCfg.vendor == 1 ? "www.cctv-portal.example" : "ddns-host.example";
					dev.ddnsport = port;
				}
			}
		}
	}

	/**
	 * Returns the text of the first child of the first descendant named tag anywhere below ele, so
	 * a nested element of the same name can match. def is returned when there is no such element
	 * or it has no children.
	 */
	public String getXmlData(Element ele, String tag, String def) {
		NodeList list = ele.getElementsByTagName(tag);
		String s = def;
		if (list != null && list.getLength() > 0) {
			Node n = list.item(0).getChildNodes().item(0);
			if (n == null)
				return def;
			s = n.getNodeValue();
		}
		return s;
	}

}
