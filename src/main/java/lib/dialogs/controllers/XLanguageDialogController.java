/*
 * Controller for the language picker. Every language button calls pressButton, which asks for
 * confirmation. If the user agrees, it writes the chosen language and country codes to the locale
 * file, closes this dialog and sends a close request to the main window. The running locale is not
 * changed here; XFinderGlobal.LOCALE is only read, by languageButtonFocus, to focus the button of
 * the current locale. setCaller and setMainCaller must both be called before any button press, and
 * the resource bundle comes from initialize.
 */
package lib.dialogs.controllers;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import lib.XFinderGlobal;
import lib.XFinderLogger;
import lib.dialogs.XAlertDialog;

public class XLanguageDialogController implements Initializable {

	/**
	 * mainCaller is the application window that gets the close request; caller is this dialog's
	 * own stage, used to place the confirmation alert and closed after a choice.
	 */
	private Stage mainCaller;
	private Stage caller;

	/**
	 * Taken from the loader in initialize; it supplies the alert texts in the button handler and
	 * in writeLocaleFile.
	 */
	private ResourceBundle bundle;
	
	@FXML
	private Button englishButton;

	@FXML
	private Button polskiButton;
	
	@FXML
	private Button germanButton;
	
	@FXML
	private Button italianButton;
	
	@FXML
	private Button frenchButton;

	@FXML
	private Button koreanButton;

	@FXML
	private Button russianButton;

	@FXML
	private Button japaneseButton;

	@FXML
	private Button traditionalChineseButton;

	@FXML
	private Button simplifiedChineseButton;

	public void setMainCaller(Stage mainCaller) {
		this.mainCaller = mainCaller;
	}

	public void setCaller(Stage caller) {
		this.caller = caller;
	}

	@Override
	public void initialize(URL url, ResourceBundle bundle) {
		this.bundle = bundle;
		XFinderLogger.log(Level.FINE, XLanguageDialogController.class.getName() + " Initailize language dialog");
	}

	@FXML
	protected void pressButton(Event event) {
		// The cast assumes the handler is wired only to Button controls.
		Button button = (Button) event.getSource();
		// confirm
		XAlertDialog xAlertDialog = new XAlertDialog(
				Alert.AlertType.CONFIRMATION, bundle.getString("restartStatement"));
		xAlertDialog.setDialogPosToCaller(
				caller.getX(), caller.getY(), 
				caller.getWidth(), caller.getHeight());
		// showAndWait blocks until the alert is answered, so isConfirm reads the final answer.
		xAlertDialog.getDialogStage().showAndWait();
		boolean confirm = xAlertDialog.isConfirm();
		// return to caller
		System.out.println(confirm);
		if (confirm) {
			// A button that matches no branch writes nothing, but the dialog still closes and the
			// main window still gets a close request.
			if (button.equals(englishButton)) {
				writeLocaleFile("en", "US");
			} else if (button == traditionalChineseButton) {
				writeLocaleFile("zh", "TW");
			} else if (button == polskiButton) {
				writeLocaleFile("pl", "PL");
			} else if (button == germanButton) {
				writeLocaleFile("de", "DE");
			} else if (button == italianButton) {
				writeLocaleFile("it", "IT");
			} else if (button == frenchButton) {
				writeLocaleFile("fr", "FR");
			} else if (button == koreanButton) {
				writeLocaleFile("ko", "KR");
			} else if (button == russianButton) {
				writeLocaleFile("ru", "RU");
			} else if (button == japaneseButton) {
				writeLocaleFile("ja", "JP");
			} else if (button == simplifiedChineseButton) {
				writeLocaleFile("zh", "CN");
			}
			// This runs even when writeLocaleFile reported an error, because that method shows its
			// alert and returns normally.
			caller.close();
			// Firing WINDOW_CLOSE_REQUEST runs the main stage's close-request handling as if the
			// user had closed it.
			mainCaller.fireEvent(
					new WindowEvent(mainCaller, WindowEvent.WINDOW_CLOSE_REQUEST));
		}
	}

	/**
	 * Overwrites the file (append is false) with two lines, language then country. On an error the
	 * previous locale stays in place and the user is told.
	 */
	private void writeLocaleFile(String language, String country) {
		try {
			// Only opening the stream can throw here, because PrintWriter records write errors
			// instead of throwing them.
			PrintWriter localeFile = 
					new PrintWriter(new FileOutputStream(XFinderGlobal.localeFilePath, false));

			localeFile.println(language);
			localeFile.println(country);

			// close() flushes both lines to the file.
			localeFile.close();
		} catch (Exception e) {
			XFinderLogger.log(Level.SEVERE, XLanguageDialogController.class.getName() + " Write locale file error.", e);
			// This alert is not positioned over the dialog, and it blocks until dismissed before
			// the caller goes on to close the windows.
			new XAlertDialog(Alert.AlertType.ERROR, bundle.getString("localeNotSaved")).getDialogStage().showAndWait();
		}
	}

	/**
	 * The cases match Locale.toString's language_COUNTRY form, so a locale such as "en" with no
	 * country, or any other locale, focuses no button. The FXML must already be loaded so the
	 * buttons exist.
	 */
	public void languageButtonFocus() {
		
		String locale = XFinderGlobal.LOCALE.toString();

		switch(locale) {
			case "zh_TW":
				traditionalChineseButton.requestFocus();
				break;
			case "en_US":
				englishButton.requestFocus();
				break;
			case "pl_PL":
				polskiButton.requestFocus();
				break;
			case "de_DE":
				germanButton.requestFocus();
				break;
			case "it_IT":
				italianButton.requestFocus();
				break;
			case "fr_FR":
				frenchButton.requestFocus();
				break;
			case "ko_KR":
				koreanButton.requestFocus();
				break;
			case "ru_RU":
				russianButton.requestFocus();
				break;
			case "ja_JP":
				japaneseButton.requestFocus();
				break;
			case "zh_CN":
				simplifiedChineseButton.requestFocus();
				break;
		}		
	}
}
