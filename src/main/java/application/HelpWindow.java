/*
 * Shows a non-modal, fixed-size window in which a WebView displays a local HTML help page in one
 * of two languages. A flag image in the corner switches the page to the other language by calling
 * setup again. The window reloads the page and flag only when the language changes.
 */
package application;

import java.awt.Dimension;
import java.io.File;

import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class HelpWindow extends Stage { // Extra window...
	MainPane M;
	Texts T;
	/**
	 * This is a relative path, so both the image URL and the File given to the engine resolve
	 * against the working directory.
	 */
	String helpDir = "res/help/"; // Html and png dir

	Stage stage;
	Pane pane = new Pane(); // The main panel
	Dimension hSize = new Dimension(700, 700);
	WebView browser = new WebView();
	WebEngine engine = browser.getEngine();
	ImageView hFlag = new ImageView();

	Cursor hand = Cursor.HAND;
	/**
	 * -1 matches neither language, so the first setup call always loads a page.
	 */
	int lang = -1;

	public HelpWindow(MainPane m) {
		super(StageStyle.UTILITY);
		M = m;
		T = M.T;
		stage = this;
		try {
			init();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void init() throws Exception {
		setTitle("SixtyFourFX " + T.get(43)); // HelpWindow
		Scene scene = new Scene(pane, hSize.width, hSize.height);
		scene.getStylesheets().add(this.getClass().getResource("application.css").toExternalForm());
		setScene(scene);
		initModality(Modality.NONE);
		setResizable(false);
		
		pane.getChildren().add(browser);
    browser.setPrefSize(hSize.width, hSize.height);
    
    hFlag.relocate(630,13);
    hFlag.setId("LANG");
    hFlag.setCursor(hand);
    hFlag.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
    pane.getChildren().add(hFlag);
	}
	
	public void setup(int l) { // HelpWindow
		setX(M.stage.getX() + 260);
		setY(M.stage.getY() + 65);
		// The window is repositioned on every call, but the page is reloaded only for a new
		// language.
		if (lang != l) {
			String helpName,flagName;
			// The flag shows the language to switch to
			if (l == 0) {
				helpName = helpDir+"help_us.html";
				flagName = helpDir+"flag_sv.png";
			}
			else {
				helpName = helpDir+"help_sv.html";
				flagName = helpDir+"flag_us.png";
			}
			// If loading fails, a message is printed and lang is still updated, so that language
			// is not tried again until the other one has been loaded.
			try {
				Image ni = new Image("file:" + flagName);
				hFlag.setImage(ni);
        engine.load(new File(helpName).toURI().toURL().toString());
			} catch (Exception exp) {
	      System.err.println(String.format("Couldn't find file: %s or %s", helpName, flagName));
        exp.printStackTrace();
			} 	
			lang = l;
		}
	}
	
	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {
		@Override
		public void handle(MouseEvent e) {
			// A press while Swedish is shown loads English. Any other state, including the initial
			// -1, loads Swedish.
			if (lang == 1)
				setup(0);
			else
				setup(1);
		}
	};
} // HelpWindow
