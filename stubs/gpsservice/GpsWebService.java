// Stand-in for the GPS web service the app talks to over SOAP 1.1. The real service commands GPS
// devices and is not rebuilt; this one answers every method the app uses from a JSON data file.
package gpsservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class GpsWebService {
	static final List<String> STATUS = Arrays.asList("LoggedOff", "Move", "Stop", "Offline", "Arrears");
	static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final String ENV_START = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope"
			+ " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
			+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
			+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>";
	static final String ENV_END = "</soap:Body></soap:Envelope>";

	static class Command {
		int deviceId;
		String text, reply;
		Command(int deviceId, String text) {
			this.deviceId = deviceId;
			this.text = text;
		}
	}

	private final JSONObject data;
	private final Map<Integer, Integer> trackCursor = new HashMap<Integer, Integer>();
	private final List<Command> queued = new ArrayList<Command>(); // id = index + 1
	private final List<Command> held = new ArrayList<Command>(); // for devices not online
	private HttpServer server;

	GpsWebService(String dataJson) throws JSONException {
		data = new JSONObject(dataJson);
		// Keep each device's fixes in time order, so the last one is the latest.
		for (JSONObject d : list("devices")) {
			List<JSONObject> fixes = objects(d.optJSONArray("fixes"));
			fixes.sort((a, b) -> a.optString("time").compareTo(b.optString("time")));
			d.put("fixes", new JSONArray(fixes));
		}
	}

	public static GpsWebService start(int port, String dataJson) {
		try {
			GpsWebService ws = new GpsWebService(dataJson);
			ws.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			ws.server.createContext("/", ws::handle);
			ws.server.start();
			return ws;
		} catch (IOException | JSONException e) {
			throw new RuntimeException("cannot start the GPS web service stand-in", e);
		}
	}

	public void stop() {
		server.stop(0);
	}

	// ---- HTTP / SOAP ----

	private synchronized void handle(HttpExchange ex) throws IOException {
		int code = 200;
		String body;
		try {
			String method = null;
			Map<String, String> params = new HashMap<String, String>();
			try {
				Element call = soapCall(readAll(ex.getRequestBody()));
				if (call != null) {
					method = call.getLocalName();
					for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling())
						if (n.getNodeType() == Node.ELEMENT_NODE)
							params.put(n.getLocalName(), n.getTextContent());
				}
			} catch (Exception e) {
				method = null;
			}
			String result = method == null ? null : answer(method, params);
			if (result == null) {
				code = 500;
				String why = method == null ? "No SOAP call found in the request" : "Unknown method: " + method;
				body = ENV_START + "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + esc(why)
						+ "</faultstring></soap:Fault>" + ENV_END;
			} else {
				body = ENV_START + "<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>"
						+ esc(result) + "</" + method + "Result></" + method + "Response>" + ENV_END;
			}
		} catch (Exception e) {
			code = 500;
			body = ENV_START + "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + esc(String.valueOf(e))
					+ "</faultstring></soap:Fault>" + ENV_END;
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;)
			buf.write(b, 0, n);
		return buf.toByteArray();
	}

	/** The first element inside the envelope's Body, or null. */
	private static Element soapCall(byte[] xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
		for (Node n = doc.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE && "Body".equals(n.getLocalName()))
				for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling())
					if (c.getNodeType() == Node.ELEMENT_NODE)
						return (Element) c;
		return null;
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---- methods ----

	/** The result text for one call, or null for an unknown method. */
	private String answer(String method, Map<String, String> p) throws JSONException {
		switch (method) {
		case "Login": return login(p.get("loginname"), p.get("password"));
		case "GetDevicesByUserID":
			return devicesByUser(num(p.get("UserID")), "true".equalsIgnoreCase(trim(p.get("isFirst"))));
		case "GetDevicesByUserIDInMap": return devicesInMap(num(p.get("UserID")));
		case "GetTracking": return tracking(num(p.get("DeviceID")), hours(p.get("TimeZone")));
		case "GetDeviceDetail": return deviceDetail(num(p.get("DeviceID")), hours(p.get("TimeZones")));
		case "UpdateUserPass":
			return changePass(byId("users", num(p.get("UserID"))), p.get("oldPass"), p.get("newPass"));
		case "UpdateDevicePass":
			return changePass(byId("devices", num(p.get("DeviceID"))), p.get("oldPass"), p.get("newPass"));
		case "GetAddressByLatlng": return address(dbl(p.get("lat")), dbl(p.get("lng")));
		case "SendCommand": return sendCommand(num(p.get("DeviceID")), trim(p.get("SN")), trim(p.get("command")));
		case "GetResponse": return response(num(p.get("commandID")));
		case "GetExceptionMessageByUserID":
			return alarms(deviceIds(num(p.get("UserID"))), hours(p.get("TimeZones")), num(p.get("pageIndex")),
					num(p.get("pageNum")));
		case "GetExceptionMessageByDeviceID":
			return alarms(Arrays.asList(num(p.get("DeviceID"))), hours(p.get("TimeZones")), num(p.get("pageIndex")),
					num(p.get("pageNum")));
		case "GetFaultList":
			return faults(num(p.get("DeviceID")), num(p.get("PageIndex")), num(p.get("PageSize")),
					hours(p.get("TimeZones")));
		case "GetGroupByUserID": return groups(num(p.get("UserID")));
		case "GetWarnLatLng": return warnLatLng(num(p.get("ExceptionID")));
		default: return null;
		}
	}

	private String login(String name, String pass) throws JSONException {
		name = trim(name);
		pass = pass == null ? "" : pass;
		for (JSONObject u : list("users"))
			if (u.optString("account").equals(name) && u.optString("password").equals(pass))
				return new JSONObject().put("userid", u.optInt("id")).put("Account", u.optString("account"))
						.put("Type", u.optString("type")).put("Contact", u.optString("contact"))
						.put("Tel", u.optString("tel")).put("Address", u.optString("address")).toString();
		for (JSONObject d : list("devices"))
			if (!name.isEmpty() && (name.equals(d.optString("sn")) || name.equals(d.optString("phone")))
					&& d.optString("password").equals(pass))
				return new JSONObject().put("userid", -1).put("deviceID", d.optInt("id"))
						.put("deviceName", d.optString("name")).toString();
		return new JSONObject().put("userid", 0).toString();
	}

	private String devicesByUser(int userId, boolean isFirst) throws JSONException {
		if (byId("users", userId) == null)
			return "";
		JSONArray arr = new JSONArray();
		if (isFirst) {
			for (JSONObject g : list("groups")) {
				if (g.optInt("userId") != userId)
					continue;
				JSONArray devs = new JSONArray();
				for (JSONObject d : list("devices"))
					if (d.optInt("userId") == userId && d.optInt("groupId") == g.optInt("id"))
						devs.put(new JSONObject().put("id", d.optInt("id")).put("name", d.optString("name"))
								.put("carNum", d.optString("carNum")).put("sn", d.optString("sn"))
								.put("locationID", fixes(d).size()).put("status", status(d)));
				arr.put(new JSONObject().put("id", g.optInt("id")).put("name", g.optString("name")).put("devices", devs));
			}
		} else {
			for (JSONObject d : list("devices")) {
				if (d.optInt("userId") != userId)
					continue;
				JSONObject f = lastFix(d);
				arr.put(new JSONObject().put("id", d.optInt("id")).put("status", STATUS.indexOf(status(d)))
						.put("latitude", String.valueOf(f.optDouble("lat", 0))).put("longitude", String.valueOf(f.optDouble("lng", 0)))
						.put("acc", d.optInt("acc")));
			}
		}
		return new JSONObject().put("arr", arr).toString();
	}

	private String devicesInMap(int userId) throws JSONException {
		if (byId("users", userId) == null)
			return "";
		JSONArray arr = new JSONArray();
		for (JSONObject d : list("devices")) {
			if (d.optInt("userId") != userId)
				continue;
			JSONObject f = lastFix(d);
			arr.put(new JSONObject().put("id", d.optInt("id")).put("name", d.optString("name"))
					.put("sn", d.optString("sn")).put("modelName", d.optString("modelName"))
					.put("icon", d.optString("icon")).put("locationID", fixes(d).size())
					.put("latitude", String.valueOf(f.optDouble("lat", 0))).put("longitude", String.valueOf(f.optDouble("lng", 0)))
					.put("speed", f.optInt("speed")).put("course", f.optInt("course"))
					.put("dataType", f.optInt("dataType")).put("isStop", "Stop".equals(status(d)) ? 1 : 0)
					.put("stopTimeMinute", d.optInt("stopMinutes")).put("status", status(d)));
		}
		return new JSONObject().put("devices", arr).toString();
	}

	private String tracking(int deviceId, double tz) throws JSONException {
		JSONObject d = byId("devices", deviceId);
		if (d == null)
			return new JSONObject().put("state", 1001).toString();
		List<JSONObject> fixes = fixes(d);
		if (fixes.isEmpty())
			return new JSONObject().put("state", 1002).toString();
		int i = Math.min(trackCursor.containsKey(deviceId) ? trackCursor.get(deviceId) : 0, fixes.size() - 1);
		trackCursor.put(deviceId, Math.min(i + 1, fixes.size() - 1));
		double km = 0;
		for (int k = 1; k <= i; k++)
			km += haversine(fixes.get(k - 1), fixes.get(k));
		JSONObject f = fixes.get(i);
		return new JSONObject().put("state", 0).put("locationID", i + 1).put("deviceUtcDate", shift(f.optString("time"), tz))
				.put("latitude", String.valueOf(f.optDouble("lat", 0))).put("longitude", String.valueOf(f.optDouble("lng", 0)))
				.put("speed", f.optInt("speed")).put("course", f.optInt("course"))
				.put("isStop", f.optInt("speed") == 0 ? 1 : 0).put("dataType", f.optInt("dataType"))
				.put("distance", String.format(Locale.US, "%.2f", km)).toString();
	}

	private String deviceDetail(int deviceId, double tz) throws JSONException {
		JSONObject d = byId("devices", deviceId);
		if (d == null)
			return new JSONObject().put("state", 1001).toString();
		return new JSONObject().put("state", 0).put("id", d.optInt("id")).put("speedLimit", d.optInt("speedLimit"))
				.put("name", d.optString("name")).put("sn", d.optString("sn")).put("type", d.optString("type"))
				.put("phone", d.optString("phone")).put("carNum", d.optString("carNum"))
				.put("userName", d.optString("userName")).put("cellPhone", d.optString("cellPhone"))
				.put("hireExpireTime", shift(d.optString("hireExpireTime"), tz))
				.put("createTime", shift(d.optString("createTime"), tz)).toString();
	}

	private String changePass(JSONObject who, String oldPass, String newPass) throws JSONException {
		boolean ok = who != null && who.optString("password").equals(oldPass == null ? "" : oldPass);
		if (ok)
			who.put("password", newPass == null ? "" : newPass);
		return new JSONObject().put("res", ok ? 1 : 0).toString();
	}

	private String address(double lat, double lng) {
		String best = "";
		double bestKm = Double.MAX_VALUE;
		for (JSONObject pl : list("places")) {
			double km = haversine(lat, lng, pl.optDouble("lat", 0), pl.optDouble("lng", 0));
			if (km < bestKm) {
				bestKm = km;
				best = pl.optString("address");
			}
		}
		return best;
	}

	private String sendCommand(int deviceId, String sn, String command) throws JSONException {
		JSONObject d = byId("devices", deviceId);
		int res;
		if (d == null || !d.optString("sn").equals(sn)) {
			res = 2;
		} else if (!"Move".equals(status(d)) && !"Stop".equals(status(d))) {
			held.add(new Command(deviceId, command));
			res = 1;
		} else {
			queued.add(new Command(deviceId, command));
			res = queued.size() + 10;
		}
		return new JSONObject().put("res", res).toString();
	}

	private String response(int commandId) throws JSONException {
		if (commandId < 1 || commandId > queued.size())
			return "";
		Command c = queued.get(commandId - 1);
		if (c.reply == null) { // the device answers once; asking again repeats that answer
			String cmd = c.text.toUpperCase(Locale.ROOT);
			if (cmd.equals("WHERE#")) {
				List<JSONObject> fixes = fixes(byId("devices", c.deviceId));
				if (fixes.isEmpty()) {
					c.reply = "No position fix yet";
				} else {
					JSONObject f = fixes.get(fixes.size() - 1);
					c.reply = String.format(Locale.US, "Lat:%.6f,Lon:%.6f,Speed:%dkm/h,Time:%s", f.optDouble("lat", 0),
							f.optDouble("lng", 0), f.optInt("speed"), f.optString("time"));
				}
			} else if (cmd.equals("RELAY,1#")) {
				c.reply = "Fuel/power cut off";
			} else if (cmd.equals("RELAY,0#")) {
				c.reply = "Fuel/power restored";
			} else {
				c.reply = "Unknown command: " + c.text;
			}
		}
		return new JSONObject().put("res", c.reply).toString();
	}

	private String alarms(List<Integer> deviceIds, double tz, int pageIndex, int pageNum) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject a : list("alarms"))
			if (deviceIds.contains(a.optInt("deviceId")))
				found.add(a);
		found.sort((a, b) -> {
			int c = b.optString("deviceDate").compareTo(a.optString("deviceDate"));
			return c != 0 ? c : Integer.compare(b.optInt("id"), a.optInt("id"));
		});
		JSONArray ems = new JSONArray();
		for (JSONObject a : page(found, pageIndex, pageNum)) {
			JSONObject d = byId("devices", a.optInt("deviceId"));
			if (d == null)
				d = new JSONObject();
			ems.put(new JSONObject().put("id", a.optInt("id")).put("name", d.optString("name"))
					.put("model", d.optString("modelName")).put("notificationType", a.optInt("type"))
					.put("note", a.optString("note")).put("deviceDate", shift(a.optString("deviceDate"), tz))
					.put("createDate", shift(a.optString("createDate"), tz)));
		}
		return new JSONObject().put("ems", ems).toString();
	}

	private String faults(int deviceId, int pageIndex, int pageSize, double tz) throws JSONException {
		if (byId("devices", deviceId) == null)
			return new JSONObject().put("state", 1001).toString();
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject f : list("faults"))
			if (f.optInt("deviceId") == deviceId)
				found.add(f);
		found.sort((a, b) -> {
			int c = b.optString("time").compareTo(a.optString("time"));
			return c != 0 ? c : Integer.compare(b.optInt("id"), a.optInt("id"));
		});
		JSONArray arr = new JSONArray();
		for (JSONObject f : page(found, pageIndex, pageSize))
			arr.put(new JSONObject().put("id", f.optInt("id")).put("deviceUtcTime", shift(f.optString("time"), tz))
					.put("faultCode", f.optString("code")).put("faultDetail", f.optString("detail")));
		return new JSONObject().put("state", 0).put("arr", arr).toString();
	}

	private String groups(int userId) throws JSONException {
		JSONArray arr = new JSONArray();
		for (JSONObject g : list("groups"))
			if (g.optInt("userId") == userId)
				arr.put(new JSONObject().put("id", g.optInt("id")).put("name", g.optString("name")));
		return new JSONObject().put("state", 0).put("arr", arr).toString();
	}

	private String warnLatLng(int alarmId) throws JSONException {
		JSONObject a = byId("alarms", alarmId);
		if (a == null)
			return new JSONObject().put("state", 1001).toString();
		return new JSONObject().put("lat", a.optDouble("lat", 0)).put("lng", a.optDouble("lng", 0)).toString();
	}

	// ---- helpers ----

	private List<JSONObject> list(String name) {
		return objects(data.optJSONArray(name));
	}

	private static List<JSONObject> objects(JSONArray arr) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; arr != null && i < arr.length(); i++)
			if (arr.optJSONObject(i) != null)
				out.add(arr.optJSONObject(i));
		return out;
	}

	private JSONObject byId(String name, int id) {
		for (JSONObject o : list(name))
			if (o.has("id") && o.optInt("id") == id)
				return o;
		return null;
	}

	private List<Integer> deviceIds(int userId) {
		List<Integer> ids = new ArrayList<Integer>();
		for (JSONObject d : list("devices"))
			if (d.optInt("userId") == userId)
				ids.add(d.optInt("id"));
		return ids;
	}

	private static List<JSONObject> fixes(JSONObject d) {
		return objects(d.optJSONArray("fixes"));
	}

	private static JSONObject lastFix(JSONObject d) {
		List<JSONObject> f = fixes(d);
		return f.isEmpty() ? new JSONObject() : f.get(f.size() - 1);
	}

	private static String status(JSONObject d) {
		String s = d.optString("status");
		return STATUS.contains(s) ? s : "Offline";
	}

	private static <T> List<T> page(List<T> items, int pageIndex, int pageSize) {
		if (pageIndex < 1 || pageSize < 1)
			return new ArrayList<T>();
		long from = (long) (pageIndex - 1) * pageSize;
		if (from >= items.size())
			return new ArrayList<T>();
		return items.subList((int) from, (int) Math.min(items.size(), from + pageSize));
	}

	private static String trim(String s) {
		return s == null ? "" : s.trim();
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(trim(s));
		} catch (NumberFormatException e) {
			return Integer.MIN_VALUE;
		}
	}

	private static double dbl(String s) {
		try {
			return Double.parseDouble(trim(s));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A time zone in hours ("8", "-5", "5.5"); empty or unreadable means 0. */
	private static double hours(String s) {
		return dbl(s);
	}

	/** Moves a UTC "yyyy-MM-dd HH:mm:ss" date by tz hours; other text is returned unchanged. */
	private static String shift(String date, double tz) {
		try {
			return LocalDateTime.parse(date.trim(), FMT).plusSeconds(Math.round(tz * 3600)).format(FMT);
		} catch (RuntimeException e) {
			return date;
		}
	}

	private static double haversine(JSONObject a, JSONObject b) {
		return haversine(a.optDouble("lat", 0), a.optDouble("lng", 0), b.optDouble("lat", 0), b.optDouble("lng", 0));
	}

	private static double haversine(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371.0 * Math.asin(Math.sqrt(Math.min(1, h)));
	}
}
