/*
 * Controller for the login form. The caller sets the dialog stage, the action, and the device
 * before loading the FXML; the loader's initialize then stores the bundle. Pressing login checks
 * the credentials against the device. On success it closes the form and opens XSystemDialog with
 * the new session, and the action chooses the tab that dialog starts on.
 */
package lib.dialogs.controllers;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeTableRow;
import javafx.stage.Stage;

import lib.dialogs.XSystemDialog;
import lib.dialogs.XWaitingDialog;
import lib.objects.XDevice;
import lib.objects.XLoginSession;

public class XLoginDialogController implements Initializable {

	@FXML
	private TextField userField;

	@FXML
	private PasswordField passwordField;

	@FXML
	private Label messageLabel;

	private Stage caller;
	private String action;
	private XDevice selectedDevice;
	private TreeTableRow selectedRow;

	private ResourceBundle bundle;

	public void setCaller(Stage caller) {
		this.caller = caller;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setSelectedDevice(XDevice selectedDevice) {
		this.selectedDevice = selectedDevice;
	}

	public void setSelectedRow(TreeTableRow selectedRow) {
		this.selectedRow = selectedRow;
	}

	@Override
	public void initialize(URL url, ResourceBundle bundle) {
		this.bundle = bundle;
	}

	@FXML
	protected void pressLoginButton(ActionEvent event) {
		// The HTTP login runs on the JavaFX thread, so the window stays frozen until the device
		// answers or the connection fails. Null stands for both a refused user and an unreachable
		// device.
		XLoginSession xLoginSession = XLoginSession.login(
				selectedDevice.getIp(), selectedDevice.getHttpPort(), userField.getText(), passwordField.getText());
		if (xLoginSession == null) {
			// The form stays open so the user can correct the entry and try again.
			messageLabel.setText(bundle.getString("loginFailed"));
			return;
		}
		caller.close();
		new XSystemDialog(selectedDevice, selectedDevice.getIp(), action, xLoginSession, new XWaitingDialog(), selectedDevice.getSerial());
	}

	@FXML
	protected void pressCancelButton(ActionEvent event) {
		caller.close();
	}
}
