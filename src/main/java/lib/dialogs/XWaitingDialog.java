/*
 * A borderless spinner window with the translated "waiting" text, owned by the main window but not
 * modal. Callers show it before background work and close it when that work ends or fails, as
 * XSystemDialogController does.
 */
package lib.dialogs;

import java.util.ResourceBundle;

import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import lib.XFinderGlobal;

public class XWaitingDialog {

	private Stage dialogStage = new Stage();

	public XWaitingDialog() {
		ResourceBundle bundle = ResourceBundle.getBundle(
				"res/XFinder", XFinderGlobal.LOCALE, new XFinderGlobal.UTF8Control());
		dialogStage.initOwner(XFinderGlobal.mainCaller);
		dialogStage.initStyle(StageStyle.UNDECORATED);
		VBox root = new VBox(10, new ProgressIndicator(), new Label(bundle.getString("waiting")));
		root.setPadding(new Insets(20));
		dialogStage.setScene(new Scene(root));
	}

	public Stage getDialogStage() {
		return dialogStage;
	}
}
