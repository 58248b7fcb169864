/*
 * Opens the system settings dialog for a device and keeps one controller, with its stage, per
 * serial number in the shared map XFinderGlobal.allSystemDialogController. On the first request
 * for a serial, it builds a new undecorated, application-modal stage from FXML with a new
 * controller, centres it on the main window and shows it. Only then is the controller stored in
 * the map, so a load that throws leaves nothing cached and the next call tries again. Later
 * requests for the same serial update the cached controller with the new session, tab, IP and
 * name, then show its stage again without reloading FXML.
 */
package lib.dialogs;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import lib.XFinderGlobal;
import lib.XFinderLogger;
import lib.dialogs.controllers.XSystemDialogController;
import lib.objects.XDevice;
import lib.objects.XLoginSession;

/**
 * XSystemDialog
 * @see lib.dialogs.controllers.XSystemDialogController
 *
 * Controllers are cached by serial number, which is used as the key.
 */
public class XSystemDialog {
	
	private XLoginSession xLoginSession;
	private XWaitingDialog waitingDialog;
		
	/**
	 * Used only to centre the stage; the window size itself comes from the FXML root.
	 */
	final public double DialogWidth = 680.0;
	final public double DialogHeight = 426.0;
	
	public XSystemDialog(XDevice selectedDevice, String selectedIp, String startTab, XLoginSession xLoginSession, XWaitingDialog waitingDialog, String selectedSerial) {
		this.xLoginSession = xLoginSession;
		this.waitingDialog = waitingDialog;
		
		// The serial is the only cache key, so two rows with the same serial share one dialog.
		if (XFinderGlobal.allSystemDialogController.containsKey(selectedSerial)) {
			
			XSystemDialogController systemDialogController = XFinderGlobal.allSystemDialogController.get(selectedSerial);
			
			// On the cached path the new session is set before the firmware status and dialog info
			// are refreshed, so the refresh sees the new login; the start tab is applied again
			// after the refresh.
			systemDialogController.initialStartTab(startTab);
			systemDialogController.setLoginSession(xLoginSession);
			systemDialogController.initialFirmwareStatus();
			systemDialogController.refreshSystemDialogInfo();
			systemDialogController.initialStartTab(startTab);
			systemDialogController.setSelectedIp(selectedIp);
			systemDialogController.setSelectedSystemName(selectedDevice.getDeviceName());
			systemDialogController.setSelectedSerial(selectedSerial);
			// getCaller returns the stage that was stored when this controller was first created,
			// so the original window is shown again.
			systemDialogController.getCaller().show();
			
		} else {
			// initial the dialog
			Parent root;
			URL xSystemDialogFXML = getClass().getResource("/style/XSystemDialog.fxml");
			XFinderLogger.log(Level.FINE, XSystemDialog.class.getName() + " Load XSystemDialog FXML from: " + xSystemDialogFXML);
			ResourceBundle bundle = ResourceBundle.getBundle(
					"res/XFinder", XFinderGlobal.LOCALE, new XFinderGlobal.UTF8Control());
			
			Stage systemDialogStage = new Stage();
			systemDialogStage.initOwner(XFinderGlobal.mainCaller);
			systemDialogStage.initStyle(StageStyle.UNDECORATED);
	        systemDialogStage.initModality(Modality.APPLICATION_MODAL);
	        
	        try {
				// Every value is set before load(), which injects the FXML fields and calls
				// initialize on this controller.
				XSystemDialogController systemDialogController = new XSystemDialogController();
				
				systemDialogController.setCaller(systemDialogStage);
				systemDialogController.setWaitingDialog(waitingDialog);
				systemDialogController.setSelectedIp(selectedIp);
				systemDialogController.setSelectedSystemName(selectedDevice.getDeviceName());
				systemDialogController.setSelectedSerial(selectedSerial);
				systemDialogController.setStartTab(startTab);
				systemDialogController.setLoginSession(xLoginSession);

	            FXMLLoader xSystemDialogLoader = new FXMLLoader(xSystemDialogFXML, bundle);
	            xSystemDialogLoader.setController(systemDialogController);
	            root = xSystemDialogLoader.load();
	            Scene systemDialogScene = new Scene(root);
	            systemDialogScene.getStylesheets().add(
	            		XSystemDialog.class.getResource("/style/XDialog.css").toExternalForm());
	            
	            // calculate the stage position
	            double pos_X = XFinderGlobal.mainCaller.getX() + (XFinderGlobal.mainCaller.getWidth() - DialogWidth) / 2;
	            // Example: main window at y=50 with height 800 gives 50 + (800 - 426) / 2 = 237.
	            double pos_Y = XFinderGlobal.mainCaller.getY() + (XFinderGlobal.mainCaller.getHeight() - DialogHeight) / 2;
	            
	            systemDialogStage.setX(pos_X);
	            systemDialogStage.setY(pos_Y);
	            systemDialogStage.setScene(systemDialogScene);
	            systemDialogStage.setResizable(false);
	            systemDialogStage.show();
	            
	            // Cached only after the stage has been shown successfully; an exception above
	            // skips this line.
	            XFinderGlobal.allSystemDialogController.put(selectedSerial, systemDialogController);
	            
	        } catch (IOException e) {
	            // A failed load is only printed and not cached, so the same serial is built from
	            // scratch next time.
	            e.printStackTrace();
	        }	
		}	
	}
}
