/*
 * A small undecorated dialog, modal to the whole application and owned by the main window, showing
 * a wrapped message with OK, plus Cancel for CONFIRMATION. The constructor only builds the stage;
 * callers position it with setDialogPosToCaller, show it, and, after it closes, read isConfirm to
 * learn whether OK was pressed.
 */
package lib.dialogs;

import java.util.ResourceBundle;

import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import lib.XFinderGlobal;

/**
 * A message with OK, and Cancel too for a CONFIRMATION.
 */
public class XAlertDialog {

	private Stage dialogStage = new Stage();
	/**
	 * Set only by OK. Cancel or closing in another way leaves it false.
	 */
	private boolean confirm = false;

	/**
	 * The scene is sized to these values, and setDialogPosToCaller centres on them.
	 */
	final public double DialogWidth = 360.0;
	final public double DialogHeight = 140.0;

	public XAlertDialog(Alert.AlertType type, String message) {
		ResourceBundle bundle = ResourceBundle.getBundle(
				"res/XFinder", XFinderGlobal.LOCALE, new XFinderGlobal.UTF8Control());
		dialogStage.initOwner(XFinderGlobal.mainCaller);
		dialogStage.initStyle(StageStyle.UNDECORATED);
		dialogStage.initModality(Modality.APPLICATION_MODAL);

		Button okButton = new Button(bundle.getString("ok"));
		okButton.setOnAction(event -> {
			confirm = true;
			dialogStage.close();
		});
		HBox buttons = new HBox(10, okButton);
		if (type == Alert.AlertType.CONFIRMATION) {
			Button cancelButton = new Button(bundle.getString("cancel"));
			cancelButton.setOnAction(event -> dialogStage.close());
			buttons.getChildren().add(cancelButton);
		}
		Label messageLabel = new Label(message);
		messageLabel.setWrapText(true);
		VBox root = new VBox(20, messageLabel, buttons);
		Scene scene = new Scene(root, DialogWidth, DialogHeight);
		scene.getStylesheets().add(XAlertDialog.class.getResource("/style/XDialog.css").toExternalForm());
		dialogStage.setScene(scene);
	}

	/**
	 * Centres the dialog on the given rectangle.
	 */
	public void setDialogPosToCaller(double x, double y, double width, double height) {
		// With a caller at x 100 and width 640, the dialog's x is 100 + (640 − 360) / 2 = 240. Y
		// is found the same way with the height of 140.
		dialogStage.setX(x + (width - DialogWidth) / 2);
		dialogStage.setY(y + (height - DialogHeight) / 2);
	}

	public Stage getDialogStage() {
		return dialogStage;
	}

	public boolean isConfirm() {
		return confirm;
	}
}
