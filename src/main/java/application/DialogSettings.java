/*
 * Builds an application-modal settings dialog for the game and keeps its controls in step with the
 * shared Game object G, the text table T and the board B. It has four panels: main rules
 * (language, maximum flips, marking the last flip), sound (on/off, a test sound and a volume
 * slider), deck images and background. Language, sound on/off and volume take effect in G or T as
 * soon as they are changed. Flips and marking are stored only on OK. Choosing a deck, card back or
 * background opens a separate chooser dialog. Call setup before each showing so the starting
 * language is captured for Cancel.
 */
package application;

import java.awt.Dimension;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Slider;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class DialogSettings extends Stage {
	/**
	 * Refers to this same dialog, so the anonymous handlers below can call hide() on it.
	 */
	Stage stage;
	Pane pane = new Pane(); // The main panel for modal dialog
	MainPane M;
	Game G;
	BoardPane B;
	Texts T;

	/**
	 * Each chooser is built on first use and then reused. Null means it has not been opened yet,
	 * and langPressed checks for that before relabelling it.
	 */
	BgChooser bgDlg = null;
	DeckChooser deckDlg = null;
	BackChooser backDlg = null;

	Dimension wSize = new Dimension(442, 325);
	Pane optionPane = new Pane(); // The start of each set of controls
	Text oTxt, txt1;

	RadioButton radioe = new RadioButton("english");
	RadioButton radios = new RadioButton("svenska");
	ToggleGroup tg = new ToggleGroup();

	CheckBox check1;
	Text txt2;
	final Spinner<Integer> spinner = new Spinner<Integer>();
	/**
	 * The factory allows 0 to 9 with a start value of 4; init then replaces the value with
	 * G.maxFlips.
	 */
	SpinnerValueFactory<Integer> valueFactory = new SpinnerValueFactory.IntegerSpinnerValueFactory(0, 9, 4);

	Pane soundPane = new Pane(); // Sound effects sub window
	Text sTxt;
	CheckBox soundCheck;
	Slider slider = new Slider();
	Button testBtn = new Button("Test");

	Pane deckPane = new Pane(); // The set cardback sub panel
	Text dTxt;
	ImageView deckImg = new ImageView(), backImg = new ImageView();

	Pane bgPane = new Pane(); // The set background sub panel
	Text bTxt;

	ImageView bgImg;
	Button OKBtn = new Button("OK"), cancelBtn = new Button();

	Font comic9 = Font.font("Comic Sans MS", FontWeight.NORMAL, 9);
	Font comic12 = Font.font("Comic Sans MS", FontWeight.NORMAL, 12);
	Font comic13b = Font.font("Comic Sans MS", FontWeight.BOLD, 13);
	Cursor hand = Cursor.HAND;
	Card card;
	String[] dlist;
	String tipText = "Click to choose";
	double volume, gain;
	float dB;
	/**
	 * lang is the language shown in the dialog right now and flips between 0 and 1. slang keeps
	 * the language from setup, so OK and Cancel can tell whether it changed.
	 */
	int lang, slang; // this instance script lang

	public DialogSettings(MainPane m) {
		super(StageStyle.UTILITY);
		M = m;
		G = M.G;
		B = M.B;
		T = M.T;
		stage = this;
		// Any exception from init is printed and swallowed, so the constructor returns even when
		// the dialog is only partly built.
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void init() throws Exception {
		setTitle(T.get(3)); // Settings
		Scene scene = new Scene(pane, wSize.width, wSize.height);
		scene.getStylesheets().add(this.getClass().getResource("application.css").toExternalForm());
		pane.setStyle("-fx-background-color: #8080c0");
		setScene(scene);
		setResizable(false);
		// Application modality blocks input to the main window while the dialog is open.
		// initModality must be called before the stage is first shown.
		initModality(Modality.APPLICATION_MODAL);

		// Add the first subpane with rules settings
		optionPane.setPrefSize(237, 147);
		optionPane.relocate(12, 17);
		optionPane.getStyleClass().add("setupPane");
		pane.getChildren().add(optionPane);
		oTxt = new Text(T.get(26)); // Main options
		oTxt.relocate(8, 3);
		oTxt.setFont(comic13b);
		optionPane.getChildren().add(oTxt);
		// Language selector buttons
		txt1 = new Text(T.get(27)); // Language
		txt1.relocate(12, 29);
		txt1.setFont(comic12);
		optionPane.getChildren().add(txt1);
		radioe.relocate(80, 29);
		radioe.setFont(comic12);
		radioe.setCursor(Cursor.HAND);
		radioe.setToggleGroup(tg);
		radioe.setId("LANG");
		// Both radio buttons carry the id LANG, so the handler cannot tell them apart and only
		// toggles lang.
		radioe.addEventFilter(ActionEvent.ACTION, actionHandler);
		optionPane.getChildren().add(radioe);
		radios.relocate(145, 29);
		radios.setFont(comic12);
		radios.setCursor(Cursor.HAND);
		radios.setToggleGroup(tg);
		radios.setId("LANG");
		radios.addEventFilter(ActionEvent.ACTION, actionHandler);
		optionPane.getChildren().add(radios);
		// Max flips
		txt2 = new Text(T.get(28)); // Max flips
		txt2.relocate(12, 68);
		txt2.setFont(comic12);
		optionPane.getChildren().add(txt2);
		// The spinner starts at the stored maximum, and OK writes its value back to G.
		valueFactory.setValue(G.maxFlips);
		spinner.setValueFactory(valueFactory);
		spinner.relocate(160, 63);
		spinner.setPrefWidth(65);
		optionPane.getChildren().add(spinner);
		check1 = new CheckBox(T.get(29)); // Mark last flipped
		check1.relocate(10, 102);
		check1.setFont(comic12);
		check1.setSelected(G.markSw);
		check1.setCursor(hand);
		optionPane.getChildren().add(check1);

		// The sound effects subwindow
		soundPane.setPrefSize(237, 105);
		soundPane.relocate(12, 177);
		soundPane.getStyleClass().add("setupPane");
		pane.getChildren().add(soundPane);
		sTxt = new Text(T.get(31)); // Sound effects
		sTxt.relocate(8, 3);
		sTxt.setFont(comic13b);
		soundPane.getChildren().add(sTxt);
		soundCheck = new CheckBox(T.get(32)); // Use Sound effects
		soundCheck.relocate(10, 34);
		soundCheck.setFont(comic12);
		soundCheck.setSelected(G.soundsw);
		soundCheck.setCursor(M.hand);
		soundCheck.setId("SOUND");
		soundCheck.addEventFilter(ActionEvent.ACTION, actionHandler);
		soundPane.getChildren().add(soundCheck);

		testBtn.setPrefWidth(50);
		testBtn.relocate(150, 31);
		testBtn.setCursor(hand);
		testBtn.setFont(comic12);
		testBtn.setId("TEST");
		// Filtering MOUSE_PRESSED makes these controls act on the press itself, not on a full
		// click.
		testBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		soundPane.getChildren().add(testBtn);
		slider.relocate(10, 70);
		slider.setPrefWidth(210);
		slider.setShowTickMarks(true);
		slider.setMajorTickUnit(25.0);
		slider.setMinorTickCount(5);
		// The volume is written only when the mouse is released on the slider, not at each drag
		// step.
		slider.addEventFilter(MouseEvent.MOUSE_RELEASED, releasedHandler);
		slider.setId("VOL");
		slider.setCursor(M.hand);
		soundPane.getChildren().add(slider);
		// Convert the stored dB value to a 0..100 slider position
		dB = G.volume;
		dB = dB / 20;
		dB = (float) (dB * Math.log(10));
		gain = Math.exp(dB);
		volume = gain * 100;
		slider.setValue(volume);
		// The slider and Test button are enabled only while sound is on; actionHandler repeats
		// this check whenever the box is toggled.
		slider.setDisable(!soundCheck.isSelected());
		testBtn.setDisable(!soundCheck.isSelected());

		// The deck set subwindow
		deckPane.setMinSize(170, 117);
		deckPane.relocate(260, 17);
		deckPane.getStyleClass().add("setupPane");
		pane.getChildren().add(deckPane);
		dTxt = new Text(T.get(33)); // Select Card Decks
		dTxt.relocate(8, 3);
		dTxt.setFont(comic13b);
		deckPane.getChildren().add(dTxt);
		getDeckInUse(); // Show the deck and back in use
		deckImg.relocate(18, 24);
		deckImg.setPreserveRatio(true);
		deckImg.setFitHeight(82);
		deckImg.setId("DECK");
		deckImg.setCursor(hand);
		deckImg.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		deckPane.getChildren().add(deckImg);
		backImg.relocate(95, 24);
		backImg.setPreserveRatio(true);
		backImg.setFitHeight(82);
		backImg.setId("BACK");
		backImg.setCursor(hand);
		backImg.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		deckPane.getChildren().add(backImg);

		// The game background subwindow
		bgPane.setMinSize(170, 135);
		bgPane.relocate(260, 147);
		bgPane.getStyleClass().add("setupPane");
		pane.getChildren().add(bgPane);
		bTxt = new Text(T.get(34)); // Select Background
		bTxt.setFont(comic13b);
		bTxt.relocate(8, 3);
		bgPane.getChildren().add(bTxt);
		// The preview is the entry of M.bgList at index G.bgnr, so bgnr must be a valid index into
		// that list.
		bgImg = new ImageView(M.bgList.get(G.bgnr));
		bgImg.relocate(20, 30);
		bgImg.setCursor(hand);
		bgImg.setId("BG");
		Tooltip.install(bgImg, new Tooltip(tipText));
		bgImg.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		bgPane.getChildren().add(bgImg);

		OKBtn.setPrefWidth(45);
		OKBtn.relocate(160, 292);
		OKBtn.setCursor(hand);
		OKBtn.setFont(comic12);
		OKBtn.setId("OK");
		OKBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		pane.getChildren().add(OKBtn);
		
		// The Cancel label comes from T so langPressed can translate it; the OK label stays fixed.
		cancelBtn.setText(T.get(19)); // Cancel 19
		cancelBtn.setPrefWidth(60);
		cancelBtn.relocate(225, 292);
		cancelBtn.setCursor(hand);
		cancelBtn.setFont(comic12);
		cancelBtn.setId("CANCEL");
		cancelBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		pane.getChildren().add(cancelBtn);
	}

	public void setup() {
		// Places the dialog at a fixed offset from the main window. It also captures G.lang as
		// both the shown and the starting language.
		setX(M.stage.getX() + 390);
		setY(M.stage.getY() + 250);
		lang = G.lang; // show this scripts lang
		slang = lang;
		// Any value other than 0 selects the Swedish button.
		if (lang == 0)
			radioe.setSelected(true); // show selected language
		else
			radios.setSelected(true);
	}

	public void getDeckInUse() {
		// Card 24 of G.origdeck serves as the sample face, so the deck must hold at least 25
		// cards.
		Card card = G.origdeck.get(24);
		deckImg.setImage(card.icon);
		backImg.setImage(G.backside);
	}

	/* 
	 * Used in settings
	 */
	public void chooseDeck() {
		// setup runs on every opening, reused chooser included. showAndWait blocks here until the
		// chooser closes.
		if (deckDlg == null)
			deckDlg = new DeckChooser(this);
		deckDlg.setup();
		deckDlg.showAndWait();
	}

	/* 
	 * Used in settings
	 */
	public void chooseBack() {
		if (backDlg == null)
			backDlg = new BackChooser(this);
		backDlg.setup();
		backDlg.showAndWait();
	}

	public void chooseBg() {
		if (bgDlg == null)
			bgDlg = new BgChooser(this);
		bgDlg.setup();
		bgDlg.showAndWait();
	}

	/**
	 * Inverse of the conversion in init: dB = 20·log10(position/100). Position 50 gives 20 ×
	 * -0.301 ≈ -6.02 dB. Position 0 gives log(0), so G.volume becomes negative infinity. The value
	 * goes straight into G, so Cancel does not undo it.
	 */
	public void setVolume() { // Slider position 0..100 to dB
		volume = slider.getValue();
		gain = volume / 100.0d;
		dB = (float) (Math.log(gain) / Math.log(10) * 20);
		G.volume = dB;
	}

	public void langPressed() {
		// The flipped language is applied to T at once, so the dialog switches before OK. Every
		// translated label here and in any chooser already built is then refreshed. Calling this
		// twice restores the starting state, which Cancel relies on.
		if (lang == 0)
			lang = 1;
		else
			lang = 0;
		T.setLang(lang);
		setTitle(T.get(3)); // Settings
		oTxt.setText(T.get(26));
		txt1.setText(T.get(27));
		txt2.setText(T.get(28));
		check1.setText(T.get(29));
		sTxt.setText(T.get(31));
		soundCheck.setText(T.get(32));
		dTxt.setText(T.get(33));
		bTxt.setText(T.get(34));
		cancelBtn.setText(T.get(19));

		if (deckDlg != null) {
			deckDlg.setTitle(T.get(33));
			deckDlg.header.setText(T.get(35));
			deckDlg.cancelBtn.setText(T.get(19)); // Cancel 19
		}
		if (backDlg != null) {
			backDlg.setTitle(T.get(36));
			backDlg.header.setText(T.get(37));
			backDlg.cancelBtn.setText(T.get(19));
		}
		if (bgDlg != null) {
			bgDlg.setTitle(T.get(34));
			bgDlg.header.setText(T.get(38));
			bgDlg.txt1.setText(T.get(39));
			bgDlg.closeButton.setText(T.get(40));
		}
	}
	
	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {
		@Override
		public void handle(MouseEvent e) {
			// Dispatch goes by node id. Every node given this filter sets an id, because a switch
			// on a null String throws NullPointerException.
			Node source = (Node) e.getSource();
			String id = source.getId();
		  switch(id) {
		  case "DECK": chooseDeck();
		    break;
		  case "BACK": chooseBack();
		    break;
		  case "BG": chooseBg();
		  	break;
		  case "TEST": G.playSound(0, false);
		  	break;
		  // OK stores the rule settings in G. Sound on/off was already stored when the checkbox
		  // changed, and volume on slider release.
		  case "OK": G.soundsw = soundCheck.isSelected();
		    G.markSw = check1.isSelected();
		    G.maxFlips = spinner.getValue();
		    // The board is relabelled only when the language differs from the one captured in
		    // setup.
		    if (lang != slang) // this instance lang vs changed lang
		    	B.changeLang(lang); // game lang
		    stage.hide();
		    break;
		  case "CANCEL":
		    // Calling langPressed again flips lang back to slang and restores T and these labels.
		    // Other values already written to G stay as they are.
		    if (lang != slang)  // change screen lang as it was DialogSettings uses G's lang!
		    	langPressed();
        stage.hide();
		    break;
		  }
		}
	};
	
	EventHandler<MouseEvent> releasedHandler = new EventHandler<MouseEvent>() {
		@Override
		public void handle(MouseEvent e) {
			Node source = (Node) e.getSource();
			String id = source.getId();
		  switch(id) {
		  case "VOL": setVolume();
		    break;
		  }
		}
	};
	
	EventHandler<ActionEvent> actionHandler = new EventHandler<ActionEvent>() {
		@Override
		public void handle(ActionEvent e) {
			Node source = (Node) e.getSource();
			String id = source.getId();
		  switch(id) {
		  case "LANG": langPressed();
	     break;
		  case "SOUND":
        // Turning sound on or off applies to G at once and also enables or disables the volume
        // controls.
        slider.setDisable(!soundCheck.isSelected());
        testBtn.setDisable(!soundCheck.isSelected());
        G.soundsw = soundCheck.isSelected();
		    break;
		  }
		}
	};
} // DialogSettings
