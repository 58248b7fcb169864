/*
 * A login session with one device's web service over plain HTTP. login posts the user and password
 * as a form to /login and keeps the whole response body as the session id. Each get then sends
 * that id in a Session header and returns the UTF-8 body, so a session must come from login before
 * any get.
 */
package lib.objects;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;

import lib.XFinderLogger;

/**
 * A login session with one device's web service.
 */
public class XLoginSession {

	private String deviceUrl;
	private String sessionId;

	private XLoginSession(String deviceUrl, String sessionId) {
		this.deviceUrl = deviceUrl;
		this.sessionId = sessionId;
	}

	/**
	 * Returns null when the device refuses the user or can't be reached.
	 */
	public static XLoginSession login(String ip, int httpPort, String user, String password) {
		String deviceUrl = "http://" + ip + ":" + httpPort;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(deviceUrl + "/login").openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			try (OutputStream body = connection.getOutputStream()) {
				// Encoding keeps characters such as '&' or '=' in a password from splitting the
				// form fields. A password of "a&b" is sent as "a%26b".
				body.write(("user=" + URLEncoder.encode(user, StandardCharsets.UTF_8)
						+ "&password=" + URLEncoder.encode(password, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
			}
			// A refusal (any non-200 status, such as 401) returns null without a log entry. A
			// network error is logged first, and callers cannot tell the two apart.
			if (connection.getResponseCode() != 200) {
				return null;
			}
			// The id is the body exactly as sent, including any trailing newline.
			return new XLoginSession(deviceUrl, readBody(connection));
		} catch (IOException e) {
			XFinderLogger.log(Level.WARNING, XLoginSession.class.getName() + " Login to " + deviceUrl + " error.", e);
			return null;
		}
	}

	public String get(String path) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(deviceUrl + path).openConnection();
		connection.setRequestProperty("Session", sessionId);
		// getResponseCode is what sends the GET.
		if (connection.getResponseCode() != 200) {
			throw new IOException(deviceUrl + path + " answered " + connection.getResponseCode());
		}
		return readBody(connection);
	}

	private static String readBody(HttpURLConnection connection) throws IOException {
		try (InputStream body = connection.getInputStream()) {
			return new String(body.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
