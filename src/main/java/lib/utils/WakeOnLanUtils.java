/*
 * Sends a Wake-on-LAN magic packet over UDP broadcast to port 9 for the MAC and broadcast address
 * it was built with. sendPacket checks the MAC format first, then builds the 102-byte packet and
 * sends it. It reports every failure as false after logging it, a malformed MAC included.
 */
package lib.utils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.logging.Level;

import lib.XFinderLogger;

public class WakeOnLanUtils {

	private String broadcastIp;
	private String mac;

	public WakeOnLanUtils(String broadcastIp, String mac) {
		this.broadcastIp = broadcastIp;
		this.mac = mac;
	}

	/**
	 * Sends the magic packet (6 bytes 0xFF, then the MAC 16 times) to broadcastIp port 9.
	 */
	public boolean sendPacket() {
		try (DatagramSocket socket = new DatagramSocket()) {
			// Exactly six hex pairs, each separated by ':' or '-'; mixed separators also pass. The
			// throw happens inside the try, so "00:11:22:33:44" ends in the catch and returns
			// false.
			if (!mac.matches("\\p{XDigit}{2}([:-]\\p{XDigit}{2}){5}")) {
				throw new IllegalArgumentException("Malformed MAC " + mac);
			}
			String[] macBytes = mac.split("[:-]");
			byte[] packet = new byte[6 + 16 * 6];
			Arrays.fill(packet, 0, 6, (byte) 0xFF);
			for (int i = 6; i < packet.length; i++) {
				// i % 6 cycles through the MAC bytes in order. Byte 6 takes pair 0 and byte 11
				// takes pair 5, then byte 12 starts again at pair 0, so the 96 bytes after the
				// 0xFF header hold 16 copies.
				packet[i] = (byte) Integer.parseInt(macBytes[i % 6], 16);
			}
			socket.setBroadcast(true);
			socket.send(new DatagramPacket(packet, packet.length, InetAddress.getByName(broadcastIp), 9));
			return true;
		} catch (Exception e) {
			XFinderLogger.log(Level.WARNING, WakeOnLanUtils.class.getName() + " Send magic packet to " + broadcastIp + " error.", e);
			return false;
		}
	}
}
