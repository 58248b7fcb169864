/*
 * Builds and shows the undecorated, application-modal login window for a device row, unless the
 * device's type and firmware version do not support the "login" action; then a warning alert
 * centred on the main window is shown instead. The controller is filled with the stage, action,
 * device and row before the FXML is loaded. It is then handed to the loader, so FXML injection
 * fills the same instance that getController returns. If loading fails, the error is logged and no
 * login window appears.
 */
package lib.dialogs;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.TreeTableRow;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import lib.XFinderGlobal;
import lib.XFinderLogger;
import lib.dialogs.controllers.XLoginDialogController;
import lib.objects.XDevice;

/**
 * XLoginDialog
 * 		@see lib.dialogs.controllers.XLoginDialogController
 */
public class XLoginDialog {
	
	/**
	 * Created with the dialog object, so getController returns an instance even when the
	 * unsupported-firmware path skips loading; in that case its FXML fields are never injected.
	 */
	private XLoginDialogController xLoginDialogController = new XLoginDialogController();
		
	/**
	 * These sizes are used only to centre the stage over the main window; the actual window size
	 * comes from the FXML root.
	 */
	final public double DialogWidth = 400.0;
	final public double DialogHeight = 194.0;
	
	public XLoginDialog(String action, XDevice selectedDevice, TreeTableRow selectedRow) {
		
		// initial the dialog
		Parent root;
		URL xLoginDialogFXML = getClass().getResource("/style/XLoginDialog.fxml");
		XFinderLogger.log(Level.FINE, XLoginDialog.class.getName() + " Load XLoginDialog FXML from: " + xLoginDialogFXML);
		ResourceBundle bundle = ResourceBundle.getBundle(
				"res/XFinder", XFinderGlobal.LOCALE, new XFinderGlobal.UTF8Control());
		
		Stage loginDialogStage = new Stage();
		// The owner plus application modality block input to the other windows of the app until
		// this stage closes.
		loginDialogStage.initOwner(XFinderGlobal.mainCaller);
		loginDialogStage.initStyle(StageStyle.UNDECORATED);
        loginDialogStage.initModality(Modality.APPLICATION_MODAL);
        
        // check if this device supports login
        if (!XFinderGlobal.checkActionSupport(selectedDevice.getDeviceType(), selectedDevice.getFirmwareVersion(), "login")) {
        	XAlertDialog xAlertDialog = new XAlertDialog(
        			Alert.AlertType.WARNING, bundle.getString("versionNotSupport"));
			xAlertDialog.setDialogPosToCaller(
					XFinderGlobal.mainCaller.getX(), XFinderGlobal.mainCaller.getY(), 
					XFinderGlobal.mainCaller.getWidth(), XFinderGlobal.mainCaller.getHeight());
			xAlertDialog.getDialogStage().show();
        } else {
        	
			try {
				// These values are set before load(), which is the point where the loader injects
				// fields and calls initialize on this instance.
				xLoginDialogController.setCaller(loginDialogStage);
				xLoginDialogController.setAction(action);
				xLoginDialogController.setSelectedDevice(selectedDevice);
				xLoginDialogController.setSelectedRow(selectedRow);

	            FXMLLoader xLoginDialogLoader = new FXMLLoader(xLoginDialogFXML, bundle);
	            xLoginDialogLoader.setController(xLoginDialogController);
	            root = xLoginDialogLoader.load();
	            Scene loginDialogScene = new Scene(root);
	            loginDialogScene.getStylesheets().add(
	            		XLoginDialog.class.getResource("/style/XDialog.css").toExternalForm());
	            
	            // calculate the stage position
	            double pos_X = XFinderGlobal.mainCaller.getX() + (XFinderGlobal.mainCaller.getWidth() - DialogWidth) / 2;
	            // Centring example: main window at x=100 with width 1000 gives 100 + (1000 - 400)
	            // / 2 = 400.
	            double pos_Y = XFinderGlobal.mainCaller.getY() + (XFinderGlobal.mainCaller.getHeight() - DialogHeight) / 2;
	            
	            loginDialogStage.setX(pos_X);
	            loginDialogStage.setY(pos_Y);
	            loginDialogStage.setScene(loginDialogScene);
	            loginDialogStage.setResizable(false);
	            loginDialogStage.show();
			} catch (IOException e) {
				// On a load error the stage was never shown, so the user sees nothing.
				XFinderLogger.log(Level.SEVERE, XLoginDialog.class.getName() + " XLoginDialog create error.", e);
			}	
        }
	}
	
	public XLoginDialogController getController() {
		return xLoginDialogController;
	}
}
