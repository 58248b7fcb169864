/*
 * Controller for the system dialog. All setters must be called before FXMLLoader.load, because
 * initialize runs during load and uses startTab, waitingDialog, and the login session.
 * Initialization selects the requested tab, clears the firmware label, and starts a daemon thread
 * that fetches /system with the session. The success and failure handlers, which run on the JavaFX
 * thread, then fill the labels or log the error, and both close the waiting dialog.
 */
package lib.dialogs.controllers;

import java.io.StringReader;
import java.net.URL;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.stage.Stage;

import lib.XFinderLogger;
import lib.dialogs.XWaitingDialog;
import lib.objects.XLoginSession;

public class XSystemDialogController implements Initializable {

	@FXML
	private TabPane systemTabPane;

	@FXML
	private Label nameLabel;

	@FXML
	private Label ipLabel;

	@FXML
	private Label serialLabel;

	@FXML
	private Label modelLabel;

	@FXML
	private Label firmwareVersionLabel;

	private Stage caller;
	private XWaitingDialog waitingDialog;
	private String selectedIp;
	private String selectedSystemName;
	private String selectedSerial;
	private String startTab;
	private XLoginSession xLoginSession;

	public void setCaller(Stage caller) {
		this.caller = caller;
	}

	public Stage getCaller() {
		return caller;
	}

	public void setWaitingDialog(XWaitingDialog waitingDialog) {
		this.waitingDialog = waitingDialog;
	}

	public void setSelectedIp(String selectedIp) {
		this.selectedIp = selectedIp;
	}

	public void setSelectedSystemName(String selectedSystemName) {
		this.selectedSystemName = selectedSystemName;
	}

	public void setSelectedSerial(String selectedSerial) {
		this.selectedSerial = selectedSerial;
	}

	public void setStartTab(String startTab) {
		this.startTab = startTab;
	}

	public void setLoginSession(XLoginSession xLoginSession) {
		this.xLoginSession = xLoginSession;
	}

	@Override
	public void initialize(URL url, ResourceBundle bundle) {
		initialStartTab(startTab);
		initialFirmwareStatus();
		refreshSystemDialogInfo();
	}

	/**
	 * Tabs are matched by their FXML id, so every tab needs one, since getId() is dereferenced. If
	 * no tab matches, the selection stays as it was.
	 */
	public void initialStartTab(String tab) {
		for (Tab systemTab : systemTabPane.getTabs()) {
			if (systemTab.getId().equals(tab)) {
				systemTabPane.getSelectionModel().select(systemTab);
			}
		}
	}

	/**
	 * Empties the firmware figure so that no figure of an earlier session shows during a refresh.
	 */
	public void initialFirmwareStatus() {
		firmwareVersionLabel.setText("");
	}

	public void refreshSystemDialogInfo() {
		// Shown before the thread starts. Both outcome handlers close it, so it never stays open
		// after the task ends.
		waitingDialog.getDialogStage().show();

		class SystemInfoTask extends Task<Properties> {
			SystemInfoTask() {
				// The outcome handlers run on the JavaFX thread, so label changes belong there,
				// while call() runs on the worker thread and touches no control.
				this.setOnSucceeded(e -> {
					nameLabel.setText(selectedSystemName);
					ipLabel.setText(selectedIp);
					serialLabel.setText(selectedSerial);
					// A key missing from the answer gives null here.
					modelLabel.setText(getValue().getProperty("model"));
					firmwareVersionLabel.setText(getValue().getProperty("firmware"));
					waitingDialog.getDialogStage().close();
				});
				this.setOnFailed(e -> {
					XFinderLogger.log(Level.SEVERE,
							XSystemDialogController.class.getName() + " SystemInfoTask task failed.", this.getException());
					waitingDialog.getDialogStage().close();
				});
			}

			@Override
			protected Properties call() throws Exception {
				Properties systemInfo = new Properties();
				// The device answers in properties form, such as "model=SAN" and "firmware=1.3.0"
				// on separate lines. A non-200 status throws inside get and ends in the failure
				// handler, leaving the firmware label empty.
				systemInfo.load(new StringReader(xLoginSession.get("/system")));
				return systemInfo;
			}
		}
		Thread thread = new Thread(new SystemInfoTask());
		// A daemon thread does not keep the JVM alive if the program exits while the request
		// hangs.
		thread.setDaemon(true);
		thread.start();
	}

	@FXML
	protected void pressCloseButton(ActionEvent event) {
		caller.close();
	}
}
