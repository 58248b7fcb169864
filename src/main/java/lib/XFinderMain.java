/*
 * Starts the JavaFX program and builds the main window. Each line of the devices file becomes a
 * tree item, nested under the item named in its ninth field. The tree table's rows carry a context
 * menu whose items open the login dialog (for system information or firmware) or the Wake-on-LAN
 * dialog for that row's device. The toolbar opens the language and about dialogs. All FXML dialogs
 * go through showDialog, which makes them modal to the main window and injects a controller built
 * in code.
 */
package lib;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ToolBar;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableRow;
import javafx.scene.control.TreeTableView;
import javafx.scene.control.cell.TreeItemPropertyValueFactory;
import javafx.scene.layout.BorderPane;
import javafx.stage.Modality;
import javafx.stage.Stage;

import lib.dialogs.XLoginDialog;
import lib.dialogs.controllers.XAboutDialogController;
import lib.dialogs.controllers.XLanguageDialogController;
import lib.dialogs.controllers.XWolInputDialogController;
import lib.objects.XDevice;

/**
 * The main window: the devices of the devices file (the first argument, else devices.csv) in a
 * tree, a system's second controller under it.
 */
public class XFinderMain extends Application {

	/**
	 * Assigned in start before any menu or button can call showDialog, which passes it to
	 * FXMLLoader so that %keys in the FXML resolve.
	 */
	private ResourceBundle bundle;

	public static void main(String[] args) {
		launch(args);
	}

	@Override
	public void start(Stage primaryStage) throws IOException {
		// Set first because every dialog, XAlertDialog included, uses this stage as its owner and
		// for its position.
		XFinderGlobal.mainCaller = primaryStage;
		bundle = ResourceBundle.getBundle("res/XFinder", XFinderGlobal.LOCALE, new XFinderGlobal.UTF8Control());

		TreeItem<XDevice> root = new TreeItem<>(new XDevice());
		Map<String, TreeItem<XDevice>> deviceItems = new HashMap<>();
		List<String> args = getParameters().getRaw();
		// Every line must hold at least eight comma-separated fields. An empty line yields one
		// field, and XDevice then throws, which aborts start.
		for (String line : Files.readAllLines(Path.of(args.isEmpty() ? "devices.csv" : args.get(0)))) {
			String[] fields = line.split(",");
			TreeItem<XDevice> item = new TreeItem<>(new XDevice(fields));
			item.setExpanded(true);
			// Items are keyed by device name, so a parent must appear earlier in the file than its
			// children, or the lookup gives null and adding to it throws. With duplicate names,
			// the later item wins for children that follow. A line such as "SAN-1-B,…,SAN-1" lands
			// under SAN-1's item; lines with eight fields go under the root.
			deviceItems.put(fields[0], item);
			(fields.length > 8 ? deviceItems.get(fields[8]) : root).getChildren().add(item);
		}

		TreeTableView<XDevice> deviceTable = new TreeTableView<>(root);
		// The root is the empty XDevice, so hiding it makes the first-level devices look like
		// roots.
		deviceTable.setShowRoot(false);
		deviceTable.setColumnResizePolicy(TreeTableView.CONSTRAINED_RESIZE_POLICY);
		// Each name serves as both the header's bundle key and the XDevice property to show.
		// "power" resolves to powerProperty, so setPower updates the cell at once; the other two
		// are read through their getters.
		for (String property : new String[] {"deviceName", "ip", "power"}) {
			TreeTableColumn<XDevice, Object> column = new TreeTableColumn<>(bundle.getString(property));
			column.setCellValueFactory(new TreeItemPropertyValueFactory<>(property));
			deviceTable.getColumns().add(column);
		}
		// A row object is reused for different items as the table scrolls. The actions therefore
		// read row.getItem() when clicked, and the listener removes the menu from empty rows.
		deviceTable.setRowFactory(table -> {
			TreeTableRow<XDevice> row = new TreeTableRow<>();
			MenuItem systemInfoItem = new MenuItem(bundle.getString("systemInformation"));
			systemInfoItem.setOnAction(event -> new XLoginDialog("systemInfo", row.getItem(), row));
			MenuItem firmwareItem = new MenuItem(bundle.getString("firmware"));
			firmwareItem.setOnAction(event -> new XLoginDialog("firmware", row.getItem(), row));
			MenuItem wolItem = new MenuItem(bundle.getString("wakeOnLan"));
			wolItem.setOnAction(event -> {
				Stage stage = new Stage();
				XWolInputDialogController controller = new XWolInputDialogController();
				controller.setCaller(stage);
				controller.setSelectedDevice(row.getItem());
				controller.setSelectedRow(row);
				showDialog(stage, "XWolInputDialog.fxml", controller);
			});
			ContextMenu contextMenu = new ContextMenu(systemInfoItem, firmwareItem, wolItem);
			row.itemProperty().addListener((observable, oldItem, newItem) ->
					row.setContextMenu(newItem == null ? null : contextMenu));
			return row;
		});

		Button languageButton = new Button(bundle.getString("language"));
		languageButton.setOnAction(event -> {
			Stage stage = new Stage();
			XLanguageDialogController controller = new XLanguageDialogController();
			controller.setMainCaller(XFinderGlobal.mainCaller);
			controller.setCaller(stage);
			showDialog(stage, "XLanguageDialog.fxml", controller);
			// Called after showDialog because the controller's FXML fields exist only once the
			// loader has run.
			controller.languageButtonFocus();
		});
		Button aboutButton = new Button(bundle.getString("about"));
		aboutButton.setOnAction(event -> showDialog(new Stage(), "XAboutDialog.fxml", new XAboutDialogController()));

		primaryStage.setTitle(bundle.getString("appName"));
		primaryStage.setScene(new Scene(new BorderPane(deviceTable, new ToolBar(languageButton, aboutButton), null, null, null), 640, 400));
		primaryStage.show();
	}

	/**
	 * Shows /style/fxml in stage, a modal dialog of the main window, with the given controller.
	 */
	private void showDialog(Stage stage, String fxml, Object controller) {
		// Owner and modality can only be set before a stage is first shown, which is why every
		// caller passes a new Stage.
		stage.initOwner(XFinderGlobal.mainCaller);
		stage.initModality(Modality.APPLICATION_MODAL);
		try {
			// The controller is set in code, so the FXML must not also name one, or load fails.
			// The bundle passed here also reaches the controller's initialize.
			FXMLLoader loader = new FXMLLoader(getClass().getResource("/style/" + fxml), bundle);
			loader.setController(controller);
			Scene scene = new Scene(loader.load());
			scene.getStylesheets().add(getClass().getResource("/style/XDialog.css").toExternalForm());
			stage.setScene(scene);
			stage.show();
		} catch (IOException e) {
			XFinderLogger.log(Level.SEVERE, XFinderMain.class.getName() + " Load " + fxml + " error.", e);
		}
	}
}
