/*
 * Stand-in for the storage devices of a devices file; a device is not rebuilt here, this only
 * lets the program's code run. Each device that is on (power 1) serves HTTP on
 * 127.0.0.1:httpPort: POST /login, GET /system and its web page. UDP port 9 takes Wake-on-LAN
 * magic packets: one with the MAC of a device that is off starts that device's HTTP service.
 *
 * java stubs/device/DeviceStandIn.java devices.csv USER PASSWORD
 */
package device;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class DeviceStandIn {

	public static void main(String[] args) throws IOException {
		String user = args[1];
		String password = args[2];
		Map<String, String[]> offDevices = new HashMap<>();
		for (String line : Files.readAllLines(Path.of(args[0]))) {
			// name,type,firmware,ip,mac,httpPort,serial,power[,parent]
			String[] device = line.split(",");
			if (device[7].equals("1")) {
				serve(device, user, password);
			} else {
				offDevices.put(device[4].replace('-', ':').toUpperCase(), device);
			}
		}
		DatagramSocket wolSocket = new DatagramSocket(9);
		new Thread(() -> {
			byte[] buffer = new byte[1024];
			while (true) {
				try {
					DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
					wolSocket.receive(packet);
					String[] device = offDevices.remove(magicPacketMac(buffer, packet.getLength()));
					if (device != null) {
						serve(device, user, password);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * The MAC that a magic packet carries (6 bytes 0xFF, then the MAC 16 times), else null.
	 */
	static String magicPacketMac(byte[] data, int length) {
		if (length < 102) {
			return null;
		}
		for (int i = 0; i < 102; i++) {
			if (data[i] != (i < 6 ? (byte) 0xFF : data[6 + i % 6])) {
				return null;
			}
		}
		return String.format("%02X:%02X:%02X:%02X:%02X:%02X", data[6], data[7], data[8], data[9], data[10], data[11]);
	}

	static void serve(String[] device, String user, String password) throws IOException {
		Set<String> sessions = ConcurrentHashMap.newKeySet();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(device[5])), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			if (path.equals("/login") && exchange.getRequestMethod().equals("POST")) {
				String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				Map<String, String> fields = new HashMap<>();
				for (String field : form.split("&")) {
					String[] pair = field.split("=", 2);
					fields.put(pair[0], java.net.URLDecoder.decode(pair.length > 1 ? pair[1] : "", StandardCharsets.UTF_8));
				}
				if (user.equals(fields.get("user")) && password.equals(fields.get("password"))) {
					String sessionId = UUID.randomUUID().toString();
					sessions.add(sessionId);
					answer(exchange, 200, sessionId);
				} else {
					answer(exchange, 401, "");
				}
			} else if (path.equals("/system")) {
				String sessionId = exchange.getRequestHeaders().getFirst("Session");
				if (sessionId != null && sessions.contains(sessionId)) {
					answer(exchange, 200, "model=" + device[1] + "\nfirmware=" + device[2] + "\n");
				} else {
					answer(exchange, 401, "");
				}
			} else {
				answer(exchange, 200, "<html><body>" + device[0] + "</body></html>");
			}
		});
		server.start();
		System.out.println(device[0] + " serves http://127.0.0.1:" + device[5]);
	}

	static void answer(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
