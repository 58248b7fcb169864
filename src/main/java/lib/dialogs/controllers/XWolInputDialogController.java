/*
 * Controller for the Wake-on-LAN dialog. It shows the selected device's MAC and accepts a
 * broadcast IPv4 address; the confirm button is enabled only while that address is valid. On
 * confirm it sends the packet through WakeOnLanUtils. After a successful send, the row's devices
 * are given power status 4, then a daemon thread runs a Task that polls the device's HTTP port and
 * sets status 1 or 0 from the result. setSelectedDevice must run before FXML loading, because
 * initialize copies the MAC into its label; setCaller and setSelectedRow must run before the user
 * drags the header or confirms.
 */
package lib.dialogs.controllers;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.ToolBar;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableRow;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import lib.XFinderGlobal;
import lib.XFinderLogger;
import lib.dialogs.XWolSuccessDialog;
import lib.objects.XDevice;
import lib.utils.WakeOnLanUtils;

public class XWolInputDialogController implements Initializable {

	@FXML
	private Label headLabel;

	@FXML
	private Label macLabel;

	@FXML
	private Label macAddrLabel;

	@FXML
    private TextField broadcastIpField;

	@FXML
	private Button confirmButton;

	@FXML
	private Button cancelButton;

	@FXML
    private ToolBar wolInputDialogHeader;

    /**
     * Offset between the pointer and the window corner at mouse press, so a drag keeps the same
     * grab point.
     */
    private double initX;
    private double initY;

	private Stage caller;
	
	private StackPane powerStackPane;

	private HBox powerOnHBox = null;
	private HBox powerOffHBox = null;
	private VBox bootingProgressVBox = null;

	/**
	 * setSelectedRow ignores null, so an earlier row, or null, is kept.
	 */
	private TreeTableRow selectedRow = null;

	private XDevice selectedDevice;
	/**
	 * The empty default is what the MAC label shows if setSelectedDevice was not called before
	 * initialize.
	 */
	private String selectedMac = "";
	private String selectedIp;

	/*
	 * Method for set caller
	 * @param caller sets the stage of its caller
	 */
	public void setCaller(Stage caller) {
		this.caller = caller;
	}

	public void setSelectedDevice(XDevice selectedDevice) {
		this.selectedDevice = selectedDevice;
		this.selectedIp = selectedDevice.getIp();
		this.selectedMac = selectedDevice.getMac();
	}
	
	public void setSelectedRow(TreeTableRow selectedRow) {
		if (selectedRow != null) {
			this.selectedRow = selectedRow;
		}
	}
	
/**
 * For a leaf under a non-root parent, it updates the parent and all its siblings. For a leaf whose
 * parent is a root, it updates only that leaf. For a non-leaf item, it updates the item and its
 * children. A device flagged as root is never changed.
 */
private void setPowerStatus(XDevice selectedDevice, TreeItem treeItem, int status) {
	
	XDevice rootDevice = null;
	ObservableList<TreeItem<XDevice>> treeItemsList = FXCollections.observableArrayList();
	
	if (treeItem.isLeaf()) {
		TreeItem<XDevice> parentTreeItem = treeItem.getParent();
		rootDevice = parentTreeItem.getValue();
		if (!rootDevice.isRoot()) {
			// This is the parent's live child list, so the loop below iterates over the tree's own
			// list.
			treeItemsList = parentTreeItem.getChildren();	
		} else {
			treeItemsList.add(treeItem);
		}
	} else {
		rootDevice = (XDevice) treeItem.getValue();
		treeItemsList = treeItem.getChildren();
	}
		
	if (!rootDevice.isRoot()) {
		XFinderLogger.log(Level.FINE, 
				XWolInputDialogController.class.getName() + " Change " + rootDevice + " to power status " + status);
		rootDevice.setPower(status);
	}
	for (TreeItem<XDevice> tempTreeItem : treeItemsList) {
		XDevice device = tempTreeItem.getValue();
		XFinderLogger.log(Level.FINE, 
				XWolInputDialogController.class.getName() + " Change " + device + " to power status " + status);
		device.setPower(status);
	}
}

	@Override
	public void initialize(URL url, ResourceBundle bundle) {
		XFinderLogger.log(Level.FINE, 
				XWolInputDialogController.class.getName() + " Initailize WolInput dialog...");
		wolInputDialogHeader.setOnMousePressed(event -> {
			// Stores the press point relative to the stage so the drag handler can move the window
			// by the same offset.
			initX = event.getScreenX() - caller.getX();
			initY = event.getScreenY() - caller.getY();
        });
        
        wolInputDialogHeader.setOnMouseDragged(event -> {
    		caller.setX(event.getScreenX() - initX);
    		caller.setY(event.getScreenY() - initY);
        });	
        
        initialDialog();
	}

	private void initialDialog() {
		String ipPattern = "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";
		headLabel.setText(
				"Wake-on-LAN allows a shut down server to be turned\non remotely.");
		macAddrLabel.setText(selectedMac);
		
		// The listener runs only when the text changes, so the confirm button starts in whatever
		// state the FXML gives it.
		broadcastIpField.textProperty().addListener((observable, oldValue, newValue) -> {
			if (!broadcastIpField.getText().matches(ipPattern)) {
				broadcastIpField.setStyle("-fx-text-box-border: #ff6130");
				confirmButton.setDisable(true);
			} else {
				broadcastIpField.setStyle("-fx-text-box-border: #cfcfcf");
				confirmButton.setDisable(false);
			}
		});
	}

	@FXML
	protected void pressConfirmButton(Event event) {
		//  send wake on lan package
		WakeOnLanUtils wolUtils = 
				new WakeOnLanUtils(broadcastIpField.getText(), macAddrLabel.getText());
		if (wolUtils.sendPacket()) {		
			// packets sent: show success and update the power status
			new XWolSuccessDialog();
			// Requires setSelectedRow to have stored a row; the device and tree item are taken
			// from it at the moment of confirming.
			XDevice device = (XDevice) selectedRow.getItem();
			TreeItem treeItem = selectedRow.getTreeItem();
			// Status 4 is applied as soon as the packet is sent; when the polling task finishes,
			// status 1 if the device answered, else 0.
			setPowerStatus(device, treeItem, 4);	

			// This local class captures device and treeItem, so the later status update applies to
			// the same row even after the dialog closes.
			class WakeOnlanTask extends Task<Boolean> {
				WakeOnlanTask() {
					// Runs on the FX application thread whenever call() returns normally.
					this.setOnSucceeded(e -> {						
						setPowerStatus(device, treeItem, getValue() ? 1 : 0);
					});
					// On failure only a log entry is written, and the devices keep status 4.
					this.setOnFailed(e -> {
						XFinderLogger.log(Level.SEVERE, 
								XWolInputDialogController.class.getName() + " WakeOnLanTask task failed." , this.getException());
					});	
				}

				@Override
				protected Boolean call() throws Exception {
					boolean isDeviceReady = false;
					boolean isServiceReachable = false;

					// wait before polling the device's web service
					Thread.sleep(2000);

					// 60*10 gives up to 600 checks, each followed by a sleep of at least one
					// second when it fails, so polling lasts at least about ten minutes before the
					// task returns false.
					for (int i=0; i<60*10 && !isCancelled(); i++) {
						System.out.print(selectedIp + " isDevicePowerOn? ");
						isServiceReachable = XFinderGlobal.isServiceReachable(
								"http://" +  selectedIp + ":" +device.getHttpPort());
						if (isServiceReachable) {
							isDeviceReady = true;
							break;
						}
						
						try {
							// An interrupt during this sleep is swallowed and polling continues.
							Thread.sleep(1000);
						}catch (Exception e) {}
					}
					
					return isDeviceReady;
				}
			}
			// Task is a Runnable, so a plain thread runs it; marking it daemon keeps it from
			// holding the JVM open after the app exits.
			Thread thread = new Thread(new WakeOnlanTask());
			thread.setDaemon(true);
			thread.start();
		} else {
			System.out.println("Wake-on-Lan failed.");
		}			
		// The dialog closes whether or not the packet was sent; a failed send is only printed to
		// the console.
		caller.close();
	}

	@FXML
	protected void pressCancelButton(ActionEvent event) {
		caller.close();
	}
}
