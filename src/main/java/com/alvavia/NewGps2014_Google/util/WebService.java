/*
 * Makes one blocking SOAP 1.1 POST for each Get call. The constructor fixes the method name and
 * SetProperty supplies the parameters. Get builds the request with envelope, sends it to the host
 * and port named in the resources with 15 s connect and read timeouts, and returns the text of the
 * first element named resultName. A non-200 status, any exception and a reply without that element
 * all give "Error", so callers cannot tell them apart.
 */
package com.alvavia.NewGps2014_Google.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Xml;

import com.alvavia.NewGps2014_Google.R;
import com.alvavia.NewGps2014_Google.model.WebServiceProperty;

import org.xmlpull.v1.XmlPullParser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

/**
 * Calls one method of the GPS web service with SOAP 1.1. The server is the one named by the string
 * resources loginIP and loginPort. Get returns the text of the reply's result element, or "Error"
 * when the call fails.
 */
public class WebService {
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String PATH = "/WebService.asmx";
	/**
	 * In milliseconds; the same value is used for both the connect timeout and the read timeout.
	 */
	private static final int TIMEOUT = 15000;
	private Context contextCon;
	private String methodName;
	/**
	 * Because this default is an empty list, a Get without SetProperty sends an empty method
	 * element.
	 */
	private List<WebServiceProperty> propertyList = new LinkedList<WebServiceProperty>();

	public WebService(Context context, String method) {
		contextCon = context;
		methodName = method;
	}

	public void SetProperty(List<WebServiceProperty> list) {
		// The caller's list itself is kept, not a copy, so later changes to it show up in the next
		// Get.
		propertyList = list;
	}

	public String Get(String resultName) {
		try {
			Resources res = contextCon.getResources();
			URL url = new URL("http://" + res.getString(R.string.loginIP) + ":"
					+ res.getString(R.string.loginPort) + PATH);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			// The SOAPAction header is the namespace followed by the method name. SOAP 1.1 servers
			// dispatch the call on this value.
			conn.setRequestProperty("SOAPAction", NAMESPACE + methodName);
			OutputStream out = conn.getOutputStream();
			out.write(envelope().getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "Error";
			}
			XmlPullParser parser = Xml.newPullParser();
			// With namespace processing on, getName returns the local name without a prefix, so
			// resultName matches however the server prefixes the element.
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(conn.getInputStream(), "UTF-8");
			while (parser.next() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() == XmlPullParser.START_TAG
						&& parser.getName().equals(resultName)) {
					// Returns the element's text, so an element holding 42 gives "42" and an empty
					// element gives "".
					return parser.nextText();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "Error";
	}

	private String envelope() {
		StringBuilder body = new StringBuilder();
		for (WebServiceProperty p : propertyList) {
			// Each property becomes an element, for example ("DeviceID", 7) gives
			// <DeviceID>7</DeviceID>. Values are escaped with htmlEncode, so a&b is sent as
			// a&amp;b, while property names are written as they are.
			body.append("<").append(p.property).append(">")
					.append(TextUtils.htmlEncode(String.valueOf(p.value)))
					.append("</").append(p.property).append(">");
		}
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<" + methodName + " xmlns=\"" + NAMESPACE + "\">" + body + "</" + methodName + ">"
				+ "</soap:Body></soap:Envelope>";
	}
}
