/*
 * FXML controller for the About dialog: initialize writes the global version string into its label
 * and hides both link controls. As a result, the hyperlink handler only fires if the hyperlink is
 * made visible again.
 */
package lib.dialogs.controllers;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;

import lib.XFinderGlobal;
import lib.XFinderLogger;

public class XAboutDialogController implements Initializable {

	@FXML
	private Label downloadHyperlink;

	@FXML
	private Label appNameLabel;

	@FXML
	private Label versionLabel;

	@FXML
	private Label versionNumberLabel;

	@FXML
	private Hyperlink qsanHyperlink;

	@FXML
	private ImageView xFinderImageView;

	@Override
	public void initialize(URL url, ResourceBundle bundle) {
		XFinderLogger.log(Level.FINE, XAboutDialogController.class.getName() + " Initialize XAboutDialogController...");
		// XFinderGlobal.version is shown as it is, with no formatting.
		versionNumberLabel.setText(XFinderGlobal.version);
		downloadHyperlink.setVisible(false);
		qsanHyperlink.setVisible(false);
	}

	@FXML
	protected void pressQsanHyperlink(ActionEvent event) {
		XFinderGlobal.showInBrowser("");
	}
}
