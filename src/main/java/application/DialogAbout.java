/*
 * Shows an undecorated, application-modal About window with a logo, a text line, credit labels,
 * Help and OK buttons, and a bordered panel where three card images drift and bounce. The
 * constructor builds the layout once through init. setup places the window relative to the main
 * stage and starts a 25 ms endless Timeline that calls moveCards on each tick. Either button stops
 * that timeline and hides the window, and Help then opens M.showHelp. txt1 and helpBtn keep their
 * texts in fields so that BoardPane.changeLang can relabel them.
 */
package application;

import java.awt.Dimension;
import java.awt.Point;
import java.util.Random;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Duration;

public class DialogAbout extends Stage {

  MainPane M;                   // main pane
  Texts T;
  Stage stage;

  Pane pane = new Pane ();

  Dimension wSize = new Dimension (280,425);

  Pane cardPanel = new Pane ();

  ImageView logo;

  Label txt1 = new Label ();
  Label label3 = new Label ("Programmer: K. Lindqvist");
  Label label4 = new Label ("Version 1.5.1");
  Label label5 = new Label ("Feb 2024");

  Button helpBtn = new Button ();
  Button OKBtn = new Button("OK");

  Font comic12 = Font.font("Comic Sans MS", FontWeight.NORMAL,12);
  Font comic15b = Font.font("Comic Sans MS", FontWeight.BOLD,15);
  Font comic11 = Font.font("Comic Sans MS", FontWeight.NORMAL,11);

  Cursor hand = Cursor.HAND;

  Color bgcolor = Color.web("#B0C0E8");


  Timeline cardLine;

  Image icon;
  ImageView [] cards = new ImageView [3];


  /**
   * Seeded with the current time, so start positions and speeds differ for each dialog instance.
   */
  Random generator = new Random (System.currentTimeMillis());
  Point [] p = new Point [3];

  String [] cardnames = { "MC05", "MH01", "MS12" };

  /**
   * Per-card steps in pixels per timer tick; init makes both nonzero, so each card moves on both
   * axes.
   */
  int [] dx = new int [3];
  int [] dy = new int [3];
  /**
   * Upper limits for a card's top-left corner inside cardPanel, set in init as 214 and 152.
   */
  int maxx, maxy;

//
//  DialogAbout is a Stage (Modal window)
//  pane
//    -logo
//    -txt1
//    -cardPanel
//    -label3
//    -label4
//    -label5
//    -helpBtn
//    -OKBtn
//        
   
public DialogAbout (MainPane mainPane) {
  super(StageStyle.UNDECORATED);
  this.M = mainPane;
  this.T = M.T;
  stage = this;
  try {
    init ();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void init() throws Exception {

    setTitle ("About SixtyFourFX");
    pane.setStyle ("-fx-border-color: black");

    Scene scene = new Scene (pane, wSize.width, wSize.height);
    scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());
    setScene (scene);
    setResizable (false);
    // Modality must be set before the stage is first shown.
    initModality(Modality.APPLICATION_MODAL);

    logo = new ImageView (new Image (M.glib+"names.png"));
    logo.relocate (14,17);
    pane.getChildren().add(logo);

    txt1.setText (T.get(41));
    txt1.relocate (67,95);
    txt1.setFont (comic12);
    pane.getChildren().add(txt1);
    label3.relocate(65,340);
    label3.setFont (comic12);
    pane.getChildren().add(label3);
    label4.relocate(65,358);
    label4.setFont (comic12);
    pane.getChildren().add(label4);
    label5.relocate(160,358);
    label5.setFont (comic12);
    pane.getChildren().add(label5);

    cardPanel.setPrefSize(250,200);
    cardPanel.relocate(13, 125);
    cardPanel.setStyle ("-fx-border-color: black; -fx-background-color: #B0C0E8");
    pane.getChildren().add(cardPanel);
    for (int i=0; i<3; i++) {
      icon = new Image (M.glib + cardnames[i] + ".jpg");
      cards[i] = new ImageView (icon);
      cardPanel.getChildren().add(cards[i]);
      // Start corners lie in 0..149 on both axes, inside the maxx and maxy bounds.
      p[i] = new Point (generator.nextInt(150),generator.nextInt(150));
      cards[i].relocate(p[i].x, p[i].y);
      // nextInt(5)-2 gives -2..2. A zero step is replaced by 1 for x and by -1 for y.
      dx[i] = generator.nextInt(5) - 2;
      if (dx[i] == 0) dx[i] = 1;
      dy[i] = generator.nextInt(5) - 2;
      if (dy[i] == 0) dy[i] = -1;
      }
    maxx = 214;
    maxy = 152;


    helpBtn.setText(T.get(43));
    helpBtn.setPrefWidth (61);
    helpBtn.relocate(72,390);
    helpBtn.setCursor(hand);
    helpBtn.setFont(comic11);
    helpBtn.setId ("HELP");
    helpBtn.addEventFilter (MouseEvent.MOUSE_PRESSED,pressedHandler);
    pane.getChildren().add(helpBtn);
    OKBtn.setPrefWidth (50);
    OKBtn.relocate(152, 390);
    OKBtn.setCursor(hand);
    OKBtn.setFont(comic11);
    OKBtn.setId ("OK");
    OKBtn.addEventFilter (MouseEvent.MOUSE_PRESSED,pressedHandler);
    pane.getChildren().add(OKBtn);

  }

  /**
   * Each call creates and starts a new Timeline, and the button handler stops the current one.
   */
  public void setup () {

    setX (M.stage.getX() + 485);
    setY (M.stage.getY() + 245);

    cardLine = new Timeline (new KeyFrame (
        Duration.millis(25),
        cardHandler));
    cardLine.setCycleCount(Timeline.INDEFINITE);
    cardLine.play();

  }

  /**
   * Bounces each card off the panel edges. Past the left or top edge, the coordinate is clamped to
   * 1, the step becomes 1..2 inward, and there is a 1-in-4 chance to reverse the other axis. Past
   * maxx or maxy, it is clamped one pixel inside and the step becomes -2..-1. For example, x=1
   * with dx=-2 gives -1, which resets to x=1 and dx 1 or 2.
   */
  public void moveCards () {
    for (int i=0; i<3; i++) {

      p[i].x += dx[i];
      if (p[i].x < 0) {
        p[i].x = 1;
        dx[i] = generator.nextInt(2) + 1;
        if (generator.nextInt(4) < 1) dy[i] *= -1;
        }
      else if (p[i].x > maxx) {
        p[i].x = maxx-1;
        dx[i] =  generator.nextInt(2) -2;
        }
      p[i].y += dy[i];
      if (p[i].y < 0) {
        p[i].y = 1;
        dy[i] = generator.nextInt(2) + 1;
        if (generator.nextInt(4) < 1) dx[i] *= -1;
        }
      else if (p[i].y > maxy) {
        p[i].y = maxy-1;
        dy[i] = generator.nextInt(2) - 2;
        }
      cards[i].relocate(p[i].x, p[i].y);
      }
    }

//
//  Event handlers DialogAbout
//
   
  EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {

    // Both buttons stop the animation before hiding, so the timeline does not keep running while
    // the window is hidden; HELP then opens the help window.
    public void handle (MouseEvent e) {
      Node source = (Node)e.getSource();
      String id = source.getId();
      switch (id) {
        case "HELP":
          cardLine.stop();
          stage.hide();
          M.showHelp();
          break;
        case "OK":
          cardLine.stop();
          stage.hide();
          break;
        }
      }
    };



//
//  Handler for the card timer
//
   
  EventHandler<ActionEvent> cardHandler = new EventHandler<ActionEvent>() {
      // Runs on every 25 ms keyframe of cardLine.
      public void handle(ActionEvent event) {
    	  moveCards();
        }
    };
  }
