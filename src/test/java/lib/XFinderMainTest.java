/*
 * End-to-end TestFX tests for the main window. DeviceStandIn is started once on devices.csv, so
 * devices marked on answer HTTP and off ones wait for a magic packet; each test then launches a
 * fresh XFinderMain and drives it with clicks and typing. The tests find controls by their English
 * texts, so they expect the English bundle, which the locale file in the user's home can change.
 * They also expect the working directory to hold devices.csv.
 */
package lib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javafx.scene.control.TabPane;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableView;
import javafx.scene.input.KeyCode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.testfx.api.FxRobot;
import org.testfx.api.FxToolkit;
import org.testfx.util.WaitForAsyncUtils;

import device.DeviceStandIn;
import lib.objects.XDevice;

/**
 * The jobs through the main window, against the device stand-in started on devices.csv.
 */
class XFinderMainTest extends FxRobot {

	@BeforeAll
	static void startDevices() throws Exception {
		// Started once for the whole class, because its HTTP ports and UDP port 9 cannot be bound
		// a second time in the same JVM.
		DeviceStandIn.main(new String[] {"devices.csv", "admin", "admin"});
	}

	@BeforeEach
	void startProgram() throws Exception {
		// registerPrimaryStage gives TestFX a stage, and setupApplication runs a new XFinderMain's
		// start on it for each test.
		FxToolkit.registerPrimaryStage();
		FxToolkit.setupApplication(XFinderMain.class);
	}

	@AfterEach
	void closeWindows() throws Exception {
		FxToolkit.cleanupStages();
	}

	private TreeItem<XDevice> root() {
		return lookup(".tree-table-view").<TreeTableView<XDevice>>query().getRoot();
	}

	private String text(String query) {
		return lookup(query).queryLabeled().getText();
	}

	@Test
	void listsTheDevicesOfTheFile() {
		// Top-level order follows the file, and SAN-1-B sits under SAN-1 through its parent field.
		assertEquals(List.of("SAN-1", "NAS-1", "SAN-OLD"),
				root().getChildren().stream().map(item -> item.getValue().getDeviceName()).toList());
		assertEquals("SAN-1-B", root().getChildren().get(0).getChildren().get(0).getValue().getDeviceName());
	}

	@Test
	void aboutShowsTheVersion() {
		clickOn("About");
		assertEquals(XFinderGlobal.version, text("#versionNumberLabel"));
	}

	@Test
	void loginOpensTheSystemDialogOnTheAskedTab() throws Exception {
		rightClickOn("SAN-1").clickOn("Firmware");
		clickOn("#userField").write("admin");
		// The device answers 401 to this password, so login returns null and the form shows the
		// failure text.
		clickOn("#passwordField").write("wrong").type(KeyCode.ENTER);
		assertEquals("Wrong user or password.", text("#messageLabel"));

		// eraseText(5) removes exactly the five characters of "wrong".
		clickOn("#passwordField").eraseText(5).write("admin").type(KeyCode.ENTER);
		// The system information loads on a background thread, so the test waits up to 5 seconds
		// for the label.
		WaitForAsyncUtils.waitFor(5, TimeUnit.SECONDS, () -> text("#firmwareVersionLabel").equals("1.3.0"));
		assertEquals("firmware", lookup("#systemTabPane").<TabPane>query().getSelectionModel().getSelectedItem().getId());
		assertEquals("SAN", text("#modelLabel"));

		// reopened from the cache, the asked tab still wins
		clickOn("System information").clickOn("Close");
		rightClickOn("SAN-1").clickOn("Firmware");
		clickOn("#userField").write("admin");
		clickOn("#passwordField").write("admin").type(KeyCode.ENTER);
		assertEquals("firmware", lookup("#systemTabPane").<TabPane>query().getSelectionModel().getSelectedItem().getId());
	}

	@Test
	void oldFirmwareIsWarnedAndGetsNoForm() {
		// Expects a warning and no login form for a device whose firmware is below the minimum.
		rightClickOn("SAN-OLD").clickOn("System information");
		assertTrue(lookup("The firmware of this device does not support this action. Please update it.").tryQuery().isPresent());
		assertTrue(lookup("#userField").tryQuery().isEmpty());
	}

	@Test
	void wakeOnLanTurnsADeviceOn() throws Exception {
		XDevice device = root().getChildren().get(1).getValue();
		rightClickOn("NAS-1").clickOn("Wake-on-LAN");
		// "1.2.3" has only three parts, so the confirm button is expected to stay disabled, and
		// eraseText(5) then removes it.
		clickOn("#broadcastIpField").write("1.2.3");
		assertTrue(lookup("#confirmButton").queryButton().isDisabled());

		eraseText(5).write("127.0.0.1").clickOn("#confirmButton");
		// Expects 4 (booting) right after the packet is sent, then, once OK is clicked, the
		// device's turn to 1 within 10 seconds.
		assertEquals(4, device.getPower());
		clickOn("OK");
		WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> device.getPower() == 1);
	}

	@Test
	void wakingASecondControllerChangesItsSystem() {
		// Expects a wake sent through a second controller to mark its parent system as booting as
		// well as itself.
		TreeItem<XDevice> system = root().getChildren().get(0);
		rightClickOn("SAN-1-B").clickOn("Wake-on-LAN");
		clickOn("#broadcastIpField").write("127.0.0.1").clickOn("#confirmButton");
		assertEquals(4, system.getValue().getPower());
		assertEquals(4, system.getChildren().get(0).getValue().getPower());
	}

	@Test
	void languageIsWrittenOnlyAfterOk(@TempDir Path folder) throws Exception {
		Path localeFile = folder.resolve("locale");
		XFinderGlobal.localeFilePath = localeFile.toString();
		clickOn("Language").clickOn("Deutsch").clickOn("Cancel");
		assertFalse(Files.exists(localeFile));
		assertTrue(XFinderGlobal.mainCaller.isShowing());

		clickOn("Deutsch").clickOn("OK");
		assertEquals(List.of("de", "DE"), Files.readAllLines(localeFile));
		assertFalse(XFinderGlobal.mainCaller.isShowing());
	}
}
