/*
 * Builds the game's main window and routes user actions to the game engine. The constructor stores
 * the stage and calls init. init creates the Game first, because later steps read its language,
 * random source and background numbers. It then adds the background, the icon bar, the board
 * (handed back to the Game as G.B), the score panel, the message line and the video view, picks
 * random starting clips, checks for a saved game and deals the cards. Mouse presses are dispatched
 * by node id in pressedHandler. One MediaPlayer at a time is shared by showVideo and the two
 * playback callbacks.
 */
package application;

import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Optional;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.media.Media;
import javafx.scene.media.MediaException;
import javafx.scene.media.MediaPlayer;
import javafx.scene.media.MediaView;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Stage;

public class MainPane extends Pane {
	/**
	 * Window whose position is set in init; the alert dialogs are placed at fixed offsets from it.
	 */
	Stage stage;
	Pane root;
	BoardPane B;
	Game G;
	Navigator navPanel;
	ScorePanel scorePanel;
  DialogSettings settingsDlg = null;
  DialogStat statDlg = null;
  DialogAbout aboutDlg;
  Texts T = new Texts();
  /**
   * glib already carries the "file:" URL prefix for Image, while vlib, bglib and slib are plain
   * paths; bglib gets "file:" added where images are loaded from it.
   */
  final String glib = "file:res/images/";
  final String vlib = "res/video/";
  final String bglib = "res/bg/";
  final String slib = "res/sounds/";
  
	Point wPos = new Point(100,100);
	/**
	 * pSize drives the icon bar width, the right-anchored button positions and the message line
	 * position.
	 */
	Dimension pSize = new Dimension(1225,835);
  Dimension wSize = new Dimension(1241,874);
  Point scorePos = new Point(480,680);

  int iconsHeight = 74;
  int boardHeight = 725;
  
  Pane iconPanel;
  ImageView newBtn;
  /**
   * Indexed by G.lang, so the language value must be 0 or 1.
   */
  Image [] quitImg=new Image[2];
  ImageView quitBtn;
  ImageView statBtn;
  ImageView settingsBtn;
  ImageView aboutBtn;
  ImageView exitBtn;
  Label message;
  ImageView logo;
  HelpWindow help;
  
  Cursor hand = Cursor.HAND;
  Cursor nohand = Cursor.DEFAULT;
  Font textFont = Font.font("Trebuchet MS", FontWeight.NORMAL, 14);

  Image bgi;
  ImageView bgImage = new ImageView();
  String bgThumbs [];
  ArrayList<Image> bgList = new ArrayList<Image>();
  
  Boolean videoSw = false;
	MediaPlayer mediaPlayer;
  MediaView mediaView;
  Media video;
  String [] winClips, loseClips;
  /**
   * viw and vil hold the last used win and lose clip indexes, and vt toggles the clip kind when no
   * result is given.
   */
  int viw=0, vil=0, vt=1;
  int verr;
  boolean testSw = false;

  /**
   * arg is compared with equals, so a null arg throws before init runs.
   */
  public MainPane(String arg, Stage ps) {
  	if (arg.equals("TEST")) {
  		testSw = true;
  		System.out.println("arg[0]: "+arg);
  	}
    stage=ps;
    try {
      init(); 
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  
  void init() throws Exception {
  	root = this;
  	root.setStyle("-fx-background-color: #808080;");

  	// game engine
  	G = new Game(this);
  	// Window placed at 100,100.
  	stage.setX(wPos.x);
  	stage.setY(wPos.y);

  	// bgThumbs must be filled before setBgImage indexes it.
  	getBackgrounds();
  	bgImage = new ImageView();
  	bgImage.relocate(0,0);
  	bgImage.setId("BG");
  	// Only secondary-button presses and releases on the background have an effect; primary presses
  	// on "BG" match no case.
  	bgImage.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
  	bgImage.addEventFilter(MouseEvent.MOUSE_RELEASED, releasedHandler);
  	getChildren().add(bgImage);
  	setBgImage();

		// Control panel
    iconPanel = new Pane();
    iconPanel.setPrefSize(pSize.width, iconsHeight);
    iconPanel.relocate(0,0);
    getChildren().add(iconPanel);
    // new game button
 		newBtn = new ImageView(new Image(glib+"btnnew.png"));
 	  newBtn.relocate(15, 14);
		newBtn.setId("NEW");
		Tooltip.install(newBtn, new Tooltip(T.get(0))); 
		newBtn.setCursor(hand);
		newBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		// New and quit start hidden; newGame shows quit, gameOver hides it again.
		newBtn.setVisible(false);
		iconPanel.getChildren().add(newBtn);
    // quit button
		quitImg[0] = new Image(glib+"btnquitE.png");
		quitImg[1] = new Image(glib+"btnquitS.png");
		quitBtn = new ImageView(quitImg[G.lang]);
 	  quitBtn.relocate(90, 15);
		quitBtn.setId("QUIT");
		Tooltip.install(quitBtn, new Tooltip(T.get(1))); 
		quitBtn.setCursor(hand);
		quitBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		quitBtn.setVisible(false);
		iconPanel.getChildren().add(quitBtn);
    // stat game button
		statBtn = new ImageView(new Image(glib+"btnstat.png"));
 	  // Right-anchored offsets: with width 1225 the buttons sit at x 875, 945, 1015 and 1145.
 	  statBtn.relocate(pSize.width-350, 16);
		statBtn.setId("STAT");
		Tooltip.install(statBtn, new Tooltip(T.get(2))); 
		statBtn.setCursor(hand);
		statBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		iconPanel.getChildren().add(statBtn);
    // settings button
		settingsBtn = new ImageView(new Image(glib+"btnsettings.png"));
 	  settingsBtn.relocate(pSize.width-280, 15);
		settingsBtn.setId("SETTINGS");
		Tooltip.install(settingsBtn, new Tooltip(T.get(3))); 
		settingsBtn.setCursor(hand);
		settingsBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		iconPanel.getChildren().add(settingsBtn);
    // about button
		aboutBtn = new ImageView(new Image(glib+"btnhelp.png"));
 	  aboutBtn.relocate(pSize.width-210, 15);
		aboutBtn.setId("ABOUT");
		Tooltip.install(aboutBtn, new Tooltip(T.get(4))); 
		aboutBtn.setCursor(hand);
		aboutBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		iconPanel.getChildren().add(aboutBtn);
    // exit button
		exitBtn = new ImageView(new Image(glib+"btnexit.png"));
 	  exitBtn.relocate(pSize.width-80, 15);
		exitBtn.setId("EXIT");
		Tooltip.install(exitBtn, new Tooltip(T.get(5))); 
		exitBtn.setCursor(hand);
		exitBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
    iconPanel.getChildren().add(exitBtn);
  	// navigator panel
		navPanel = new Navigator(this, G);
		navPanel.relocate(480, 20);
		navPanel.setVisible(false);
		iconPanel.getChildren().add(navPanel);
  
    // Game board
    B = new BoardPane(this);
    B.relocate(0,iconsHeight);
    getChildren().add(B);
    // The Game gets its board reference only here, so Game code run before this line has no board.
    G.B=B;

    // Score panel
    scorePanel = new ScorePanel(this);
    scorePanel.relocate(scorePos.x, scorePos.y);
    scorePanel.setId("SCORE");
    scorePanel.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
    getChildren().add(scorePanel);

    // Message box
    message = new Label();
    // Width 1225-275=950, placed at y 835-35=800.
    message.setPrefSize(pSize.width-275,25);
    message.relocate(10,pSize.height-35);
    message.setStyle("-fx-border-color: black; -fx-background-color: white");
    message.setFont(textFont);
    message.setPadding(new Insets(0,0,0,10));
    getChildren().add(message);
    
    // Logo
    logo = new ImageView(new Image(glib+"name.png"));
    logo.relocate(1000,693);
    getChildren().add(logo);

    // video
    mediaView = new MediaView();
    // Placed at 502,695, over the score panel.
    mediaView.relocate(scorePos.x+22, scorePos.y+15);
    mediaView.setVisible(false);
    mediaView.setId("VIDEO");
    mediaView.setCursor(hand);
  	mediaView.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
    getChildren().add(mediaView);
    
    // win and lose video clips, starting at a random clip
    File f = new File(vlib);
  	// File.list returns null when the directory is missing, so both lists are null-checked before
  	// nextInt, which also rejects a bound of 0.
  	winClips = f.list(new WinFilter());
  	if (winClips != null && winClips.length > 0)
  		viw = G.rn.nextInt(winClips.length);
  	loseClips = f.list(new LoseFilter());
  	if (loseClips != null && loseClips.length > 0)
  		vil = G.rn.nextInt(loseClips.length);

  	// The saved-game check runs before cards are spread.
  	G.checkSaved();
   	
    // start playing
   	B.spreadCards();
  }
  
  // collect background thumbnail names and load their images into bgList
  public void getBackgrounds() {
  	File f = new File(bglib);
  	bgThumbs = f.list(new BgFilter());
  	for (int i = 0; i < bgThumbs.length; i++) {
  		String tbName = "file:" + bglib + bgThumbs[i];
  		Image ibgt = new Image(tbName);
  		// Loading stops at the first image with an error, so bgList can be shorter than bgThumbs.
  		if (ibgt.isError())
  			break;
  		bgList.add(ibgt);
  	}
   }
  
  // set background from image file - used to change background
  public void setBgImage() {
  	// Nothing is reloaded when the requested background is already shown; an index past the end
  	// wraps to 0, e.g. with 5 thumbnails a request for 5 shows 0.
  	if (G.newbgnr == G.bgnr)
  		return;
  	if (G.newbgnr > bgThumbs.length-1)
  		G.newbgnr = 0;
  	// full size image name is the thumbnail name without its leading 't'
  	String sbg = bgThumbs[G.newbgnr].substring(1);
  	bgi = new Image("file:"+bglib+sbg);
  	bgImage.setImage(bgi);
  	bgImage.setVisible(true);
  	G.bgnr = G.newbgnr;
  }
 
  // at end of a game, check win or loss and record the result
  public void gameOver() {
  	String id="";
  	G.updateScore();
  	switch (G.game_state) {
  	case 2:
 	  	id = "L";
  		// nextInt(100)+1 lies in 1..100, so 80 of 100 values take the first loss sound and text.
  		if (G.rn.nextInt(100) + 1 <= 80) {
  			G.playSound(7, false);
  			showMessage(T.get(9));
  		}
  		else {
  			G.playSound(8, false);
  			showMessage(T.get(10));
  		}
  		break;
  	case 3:
  		id = "W";
  		G.playSound(6, false);
  		showMessage(T.get(8));
  		break;
  	}     	
  	G.recordState();
  	G.game_state = 9;

  	navPanel.setVisible(false);
  	quitBtn.setVisible(false);
  	fadeComplete(id);	
  }
  
  /**
   * Plays a clip, opens the stats dialog in game-over mode, then replaces the result message with
   * a closing one.
   */
  public void fadeComplete(String id) {
    showVideo(id);
 		showStat(true, id);
   	switch (id) {
   	case "W": showMessage(T.get(11)); break;
   	case "L": showMessage(T.get(12)); break;
   	}
  }

  public void showHelp() {
  	// Created once and reused; setup runs on every call so the current language is applied.
  	if (help==null)
  		help = new HelpWindow(this);
  	help.setup(G.lang);
  	help.show();
  }
  
  /**
   * Returns without playing when either clip list is empty. A click while a clip is playing stops
   * it instead of starting another. The id " " alternates kinds: vt starts at 1, so the first such
   * call plays a win clip and the next a lose clip.
   */
  public void showVideo(String id) {
    String name = vlib;  
  	if (winClips == null || loseClips == null || winClips.length == 0 || loseClips.length == 0) {
  		System.out.println("No videos");
  		return;
  	}
    if (mediaPlayer!=null && mediaPlayer.getStatus() == MediaPlayer.Status.PLAYING) {
    	mediaPlayer.stop();
    	return;
    }
		// no result given: alternate between win and lose clips
		if (id.equals(" ")) {
			if (vt==0) {
				vt = 1;
				id = "L";
			}
			else {
				vt = 0;
				id = "W";
			}
		}
    if (id.equals("W")) {
      // The index advances before use, e.g. with 3 clips and viw=2 it wraps to 0, so the randomly
      // picked starting clip is played last in the cycle.
      viw++;
     	if (viw >= winClips.length)
     		viw = 0;
     	name += winClips[viw];
    } 
    else {
      vil++;
     	if (vil >= loseClips.length)
     		vil = 0;
     	name += loseClips[vil];
    }

    // If building the Media fails, the error is printed and no clip plays.
    try {
      File vfile = new File(name);
      // Media needs a URL string, so the path is turned into a file URI.
      String url = vfile.toURI().toURL().toString();
    	video = new Media(url);
		} catch (Exception e) {
			System.err.println(e.toString());
			return;
		}
    
    // create mediaPlayer
    mediaPlayer = new MediaPlayer(video);
    mediaPlayer.setAutoPlay(true);
    // The clip repeats 5 times; videoHandler hides it after the fifth end of media or on any stop.
    mediaPlayer.setCycleCount(5);
    mediaPlayer.setOnError(videoError);
    mediaPlayer.setOnStopped(videoHandler);
    mediaPlayer.setOnEndOfMedia(videoHandler);

    // show the media view with the player
    mediaView.setVisible(true);
    mediaView.setMediaPlayer(mediaPlayer);
        
    // Place the video above the board.
  	mediaView.toFront();
  
 }
  
  Runnable videoError = new Runnable() {
    public void run() {
      // Prints the media error type with verr as a prefix.
      MediaException mex = mediaPlayer.getError();
      System.out.println(String.format(
        "%d Video error: %s ", verr, mex.getType().toString()));
    }
  };
  
  Runnable videoHandler = new Runnable() {
    public void run() {
    	if (mediaPlayer == null )
    		return;
    	// Disposing and clearing mediaPlayer lets the next showVideo create a fresh player. Hiding
    	// the view keeps its "VIDEO" press handler from reaching the cleared player.
    	if (mediaPlayer.getStatus() == MediaPlayer.Status.STOPPED || mediaPlayer.getCurrentCount() == 5) {
      	mediaView.setVisible(false);
      	mediaPlayer.dispose();
      	mediaPlayer = null;
      }
    }
  };
  
  public void showMessage(String s) {
  	message.setText(s);
  }
  
	public void newGame() {
		newBtn.setVisible(false);
		quitBtn.setVisible(true);
		// markNr is reset to -1 before the Game starts the new deal.
		G.markNr = -1;
  	G.initGame();
  	
 	}

	/**
	 * On OK the elapsed timer stops, the state becomes 2 (the loss code used by gameOver) and
	 * goTimer is played. Cancel or closing the dialog changes nothing.
	 */
	public void quitGame() {
  	Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
  	alert.setContentText(T.get(13));
    // Set position for the game alert window
    alert.setX(stage.getX()+475);
    alert.setY(stage.getY()+335);

    Optional<ButtonType> result = alert.showAndWait();
    if (result.isPresent())
    	if (result.get() == ButtonType.OK) {
 				G.eTimer.stop();
  			G.game_state = 2;
    		G.goTimer.play();
  		}
  }
  
  /**
   * Created once and reused; the stats button passes false and " ", while fadeComplete passes true
   * and the result id.
   */
  public void showStat(boolean gameOver, String id) {
    if(statDlg == null)
      statDlg = new DialogStat(this);
    statDlg.setup(gameOver, id);
    statDlg.show();
  }

  private void showSettings() {
  	if (settingsDlg == null) {
  		settingsDlg = new DialogSettings(this);   		
  	}
  	settingsDlg.setup();
  	settingsDlg.show();
  }
  
  private void showAbout() {
  	if (aboutDlg == null)
  		aboutDlg = new DialogAbout(this); 

   	aboutDlg.setup();
  	aboutDlg.show();
  }

 	public void gameExit() {
   	// Outside game_state 1 the program saves settings and exits without asking.
   	if (G.game_state!=1) {
   		G.writeConfig( );
  		System.exit(0);
   	}
  	 
   	// During a game the score is updated first. Yes saves the game and the settings, No saves only
   	// the settings, and Cancel or closing the dialog returns to the game.
   	G.updateScore();
  	Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
  	alert.setHeaderText(T.get(14));
  	alert.setTitle(T.get(15));
  	alert.setContentText(T.get(16));
    // Set position for the exit alert window
    alert.setX(stage.getX()+475);
    alert.setY(stage.getY()+335);

    ButtonType yesButton = new ButtonType(T.get(17), ButtonBar.ButtonData.YES);
    ButtonType noButton = new ButtonType(T.get(18), ButtonBar.ButtonData.NO);
    ButtonType cancelButton = new ButtonType(T.get(19), ButtonBar.ButtonData.CANCEL_CLOSE);
    alert.getButtonTypes().setAll(yesButton, noButton, cancelButton);

    Optional<ButtonType> result = alert.showAndWait();
    if (result.isPresent()){
      if (result.get() == yesButton){
				G.eTimer.stop();
  	  	G.saveGame();
     		G.writeConfig( );
      	System.exit(0);
      } else if (result.get() == noButton) {
      	G.writeConfig( );
      	System.exit(0);
      }
  	}
  }
  // event handler for control buttons
  EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {
		public void handle(MouseEvent e) {
    	Node source = (Node)e.getSource();
			String id = source.getId();    	
   		if (e.getButton()==MouseButton.SECONDARY) {		
    		switch (id) {
  			case "BG": bgImage.toBack(); break;
  			case "ABOUT": G.listMoves(); break;
   			// Secondary press on exit raises the background over everything; a secondary press on
   			// the background sends it back.
   			case "EXIT": bgImage.toFront(); break;
   			case "STAT": G.testFunc1(); break;
  			}
  			return;
    	}
		switch (id) {
		case "FLIP": if (G.game_state==1) G.flipBank(); break;
		case "DUMP": if (G.game_state==1) G.sendToDump(true); break;
		case "SETTINGS": showSettings(); break;
		case "NEW": newGame(); break;
  	case "SCORE": showVideo(" "); break;
  	case "QUIT": quitGame(); break;
		case "STAT": showStat(false," "); break;
  	case "ABOUT": showAbout(); break;
  	case "EXIT": gameExit(); break;
  	case "VIDEO": mediaPlayer.stop(); break;
  	
    	}	
    }     
    	
  };

  /**
   * Sends the background back again on a secondary release over it.
   */
  EventHandler<MouseEvent> releasedHandler = new EventHandler<MouseEvent>() {
    public void handle(MouseEvent e) {
    	Node source = (Node)e.getSource();
			String id = source.getId();    	
   		if (e.getButton()==MouseButton.SECONDARY) {		
    		switch (id) {
  			case "BG": bgImage.toBack(); break;
  			}
    	}
    }
   	
  };

  public class BgFilter implements FilenameFilter {
		@Override
		public boolean accept(File dir, String name) {
			// The names are thumbnails such as "tbg03.jpg"; setBgImage relies on the leading 't'
			// to find the full image.
			return name.matches("tbg[0-9]*.jpg");
		}  		
  	}

  public class WinFilter implements FilenameFilter {
		@Override
		public boolean accept(File dir, String name) {
			// Requires exactly two digits, e.g. "win07.mp4"; LoseFilter uses the same form with
			// "lose".
			return name.matches("win[0-9]{2}.mp4");
		}  		
  	}

  public class LoseFilter implements FilenameFilter {
		@Override
		public boolean accept(File dir, String name) {
			return name.matches("lose[0-9]{2}.mp4");
		}  		
  	}
}
