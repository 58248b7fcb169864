/*
 * Holds the program-wide state and helpers that the windows and dialogs share. It keeps the main
 * window stage, the locale read once when the class loads, and a map of system dialog controllers.
 * It also checks a device's firmware against the bundled minimum versions, probes whether an HTTP
 * address answers, opens a page in the desktop browser, and supplies a bundle loader that reads
 * translations as UTF-8. XFinderMain sets mainCaller at start-up, and every dialog then uses it as
 * its owner.
 */
package lib;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javafx.stage.Stage;

import lib.dialogs.controllers.XSystemDialogController;

public class XFinderGlobal {

	public static final String version = "1.0.0";

	/**
	 * Null until XFinderMain.start assigns the primary stage, so any dialog built before that gets
	 * no owner or fails when it reads the window's position.
	 */
	public static Stage mainCaller;

	/**
	 * Static fields initialise in declaration order, so this path must stay above LOCALE, whose
	 * initialiser reads it. LOCALE is computed only once, so changing this path later only
	 * redirects where the language dialog writes.
	 */
	public static String localeFilePath = System.getProperty("user.home") + "/.xfinder_locale";

	// first line the language, second the country, as XLanguageDialogController writes them
	public static Locale LOCALE = readLocaleFile();

	public static Map<String, XSystemDialogController> allSystemDialogController = new HashMap<>();

	/**
	 * Any failure falls back to Locale.US: a missing file, fewer than two lines, or an unreadable
	 * file. For example, a file holding "de" then "DE" gives de_DE.
	 */
	private static Locale readLocaleFile() {
		try {
			List<String> lines = Files.readAllLines(Path.of(localeFilePath));
			return new Locale(lines.get(0), lines.get(1));
		} catch (Exception e) {
			return Locale.US;
		}
	}

	/**
	 * True when res/ActionSupport.properties lists deviceType.action and firmwareVersion is at
	 * least that version, compared number by number.
	 */
	public static boolean checkActionSupport(String deviceType, String firmwareVersion, String action) {
		// The properties file is loaded again on every call, and an unreadable file counts as
		// unsupported.
		Properties actionSupport = new Properties();
		try (InputStream stream = XFinderGlobal.class.getResourceAsStream("/res/ActionSupport.properties")) {
			actionSupport.load(stream);
		} catch (IOException e) {
			XFinderLogger.log(Level.SEVERE, XFinderGlobal.class.getName() + " Read ActionSupport error.", e);
			return false;
		}
		String lowestVersion = actionSupport.getProperty(deviceType + "." + action);
		if (lowestVersion == null) {
			return false;
		}
		// Parts are compared as integers, and a missing part counts as 0. For a minimum of 1.2,
		// "1.10.0" compares 1 with 1, then 10 with 2, and passes. "1.2" against "1.2.0" is equal
		// in every part and reaches the final true. A part that is not a number throws
		// NumberFormatException to the caller.
		String[] have = firmwareVersion.split("\\.");
		String[] need = lowestVersion.split("\\.");
		for (int i = 0; i < Math.max(have.length, need.length); i++) {
			int haveNumber = i < have.length ? Integer.parseInt(have[i]) : 0;
			int needNumber = i < need.length ? Integer.parseInt(need[i]) : 0;
			if (haveNumber != needNumber) {
				return haveNumber > needNumber;
			}
		}
		return true;
	}

	/**
	 * Any HTTP answer counts as reachable, even an error status, because only an IOException such
	 * as a refused connection or a 3-second timeout gives false.
	 */
	public static boolean isServiceReachable(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(3000);
			connection.setReadTimeout(3000);
			connection.getResponseCode();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * A failure is only logged, so the caller is never told whether the page opened.
	 */
	public static void showInBrowser(String url) {
		try {
			java.awt.Desktop.getDesktop().browse(new URI(url));
		} catch (Exception e) {
			XFinderLogger.log(Level.WARNING, XFinderGlobal.class.getName() + " Open " + url + " error.", e);
		}
	}

	/**
	 * Reads the .properties bundles as UTF-8.
	 */
	public static class UTF8Control extends ResourceBundle.Control {
		/**
		 * Returning null for a missing file lets ResourceBundle go on to the next, less specific
		 * candidate locale. The try block closes the reader and the stream under it.
		 */
		@Override
		public ResourceBundle newBundle(String baseName, Locale locale, String format, ClassLoader loader, boolean reload)
				throws IOException {
			InputStream stream = loader.getResourceAsStream(toResourceName(toBundleName(baseName, locale), "properties"));
			if (stream == null) {
				return null;
			}
			try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
				return new PropertyResourceBundle(reader);
			}
		}
	}
}
