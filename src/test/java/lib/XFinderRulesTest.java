/*
 * Plain unit tests with no window. checkActionSupport must refuse a device type missing from
 * ActionSupport.properties and a version below the minimum. It must accept the minimum itself and
 * 1.10.0, which passes only because parts compare as numbers, not as text. sendPacket must return
 * false for a MAC of five pairs.
 */
package lib;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import lib.utils.WakeOnLanUtils;

class XFinderRulesTest {

	@Test
	void checkActionSupportComparesTheVersionNumberByNumber() {
		assertFalse(XFinderGlobal.checkActionSupport("TAPE", "9.9.9", "login"));
		assertFalse(XFinderGlobal.checkActionSupport("SAN", "1.1.9", "login"));
		assertTrue(XFinderGlobal.checkActionSupport("SAN", "1.2.0", "login"));
		assertTrue(XFinderGlobal.checkActionSupport("SAN", "1.10.0", "login"));
	}

	@Test
	void sendPacketRefusesAMalformedMac() {
		assertFalse(new WakeOnLanUtils("127.0.0.1", "00:11:22:33:44").sendPacket());
	}
}
