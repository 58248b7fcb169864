/*
 * A device as one line of the devices file shows it, plus a root flag for the tree's hidden top
 * item. Every field is fixed at construction except power. Power is a JavaFX property, so the main
 * table's power column follows setPower without a refresh.
 */
package lib.objects;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;

/**
 * A device of the main window's tree.
 */
public class XDevice {

	/**
	 * True only for the no-argument root, whose other fields all stay null, so its toString is
	 * null too.
	 */
	private final boolean root;
	private String deviceName;
	private String deviceType;
	private String firmwareVersion;
	private String ip;
	private String mac;
	private int httpPort;
	private String serial;
	// 0 off, 1 on, 4 booting
	private final IntegerProperty power = new SimpleIntegerProperty();

	/**
	 * The tree's hidden root.
	 */
	public XDevice() {
		root = true;
	}

	/**
	 * A line of the devices file: name,type,firmware,ip,mac,httpPort,serial,power[,parent]
	 */
	public XDevice(String[] fields) {
		// At least eight fields are required, or the array access throws. Fields 5 and 7 must be
		// integers, or NumberFormatException propagates to XFinderMain.start. A ninth field, the
		// parent, is read only by XFinderMain.
		root = false;
		deviceName = fields[0];
		deviceType = fields[1];
		firmwareVersion = fields[2];
		ip = fields[3];
		mac = fields[4];
		httpPort = Integer.parseInt(fields[5]);
		serial = fields[6];
		power.set(Integer.parseInt(fields[7]));
	}

	public boolean isRoot() {
		return root;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	public String getIp() {
		return ip;
	}

	public String getMac() {
		return mac;
	}

	public int getHttpPort() {
		return httpPort;
	}

	public String getSerial() {
		return serial;
	}

	public int getPower() {
		return power.get();
	}

	public void setPower(int power) {
		this.power.set(power);
	}

	/**
	 * The main table's power column binds to this property by name.
	 */
	public IntegerProperty powerProperty() {
		return power;
	}

	@Override
	public String toString() {
		return deviceName;
	}
}
