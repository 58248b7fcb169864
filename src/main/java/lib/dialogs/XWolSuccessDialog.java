/*
 * Shows, at once on construction, an information alert with the translated wolSuccess text centred
 * on the main window. It calls show rather than showAndWait, so the constructor returns while the
 * alert is still open, and mainCaller must already be set.
 */
package lib.dialogs;

import java.util.ResourceBundle;

import javafx.scene.control.Alert;

import lib.XFinderGlobal;

public class XWolSuccessDialog {

	public XWolSuccessDialog() {
		ResourceBundle bundle = ResourceBundle.getBundle(
				"res/XFinder", XFinderGlobal.LOCALE, new XFinderGlobal.UTF8Control());
		XAlertDialog xAlertDialog = new XAlertDialog(Alert.AlertType.INFORMATION, bundle.getString("wolSuccess"));
		xAlertDialog.setDialogPosToCaller(
				XFinderGlobal.mainCaller.getX(), XFinderGlobal.mainCaller.getY(),
				XFinderGlobal.mainCaller.getWidth(), XFinderGlobal.mainCaller.getHeight());
		xAlertDialog.getDialogStage().show();
	}
}
