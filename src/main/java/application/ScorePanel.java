/*
 * Shows the running game figures on an image panel as right-aligned captions from Texts with blue
 * value labels beside them. Values are read from the Game only when setAll, setScore, setFlips or
 * setTime is called, so the panel shows old figures until the game calls one of them. The
 * constructor reads mainPane.G, so the Game must exist before this panel is built, as
 * MainPane.init ensures.
 */
package application;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

public class ScorePanel extends Pane {
	MainPane mainPane;
	Game game;
	ImageView panel;
  Label lbl1 = new Label();
  Label lbl2 = new Label();
  Label lbl3 = new Label();
  Label lbl4 = new Label();
  Label lbl5 = new Label();
  Label flips = new Label("");
  Label score = new Label("");
  Label cleft = new Label("");
  Label etime = new Label("");
  Label gamenr = new Label("");
  Font font10 = Font.font("Comic Sans MS", FontWeight.NORMAL, 10);
  Font font14 = Font.font("Comic Sans MS", FontWeight.NORMAL, 14);
  Color colTxt = Color.web("#404040");
  Color colVal = Color.BLUE;
  
  public ScorePanel(MainPane m) {
    mainPane = m;
    // Captured once; the panel keeps this Game even if mainPane.G is replaced later.
    game = mainPane.G;
	  init();
  }

  void init() {
  	panel = new ImageView(new Image(mainPane.glib+"scorepanel.png"));
  	getChildren().add(panel);
  	lbl1.setText(mainPane.T.get(69));
  	// Captions at x 30 with width 75 end at 105 and values start at 110; captions at x 145 with
  	// width 45 end at 190 and values start at 193.
  	lbl1.relocate(30, 30);
  	lbl1.setPrefWidth(75);
	  lbl1.setAlignment(Pos.CENTER_RIGHT);
  	lbl1.setFont(font14);
  	lbl1.setTextFill(colTxt);
  	getChildren().add(lbl1);
  	lbl2.setText(mainPane.T.get(65));
  	lbl2.relocate(145, 30);
  	lbl2.setPrefWidth(45);
	  lbl2.setAlignment(Pos.CENTER_RIGHT);
  	lbl2.setFont(font14);
  	lbl2.setTextFill(colTxt);
  	getChildren().add(lbl2);
  	lbl3.setText(mainPane.T.get(64));
  	lbl3.relocate(30, 55);
  	lbl3.setPrefWidth(75);
	  lbl3.setAlignment(Pos.CENTER_RIGHT);
  	lbl3.setFont(font14);
  	lbl3.setTextFill(colTxt);
  	getChildren().add(lbl3);
  	lbl4.setText(mainPane.T.get(66));
  	lbl4.relocate(145, 55);
  	lbl4.setPrefWidth(45);
	  lbl4.setAlignment(Pos.CENTER_RIGHT);
  	lbl4.setFont(font14);
  	lbl4.setTextFill(colTxt);
  	getChildren().add(lbl4);
  	lbl5.setText(mainPane.T.get(67));
  	lbl5.relocate(30, 80);
  	lbl5.setPrefWidth(100);
	  lbl5.setAlignment(Pos.CENTER_RIGHT);
  	lbl5.setFont(font10);
  	lbl5.setTextFill(colTxt);
  	getChildren().add(lbl5);
    flips.setFont(font14);
    flips.setTextFill(colVal);
    flips.relocate(110,30);
    getChildren().add(flips);
    score.setFont(font14);
    score.setTextFill(colVal);
    score.relocate(193,30);
    getChildren().add(score);
    cleft.setFont(font14);
    cleft.setTextFill(colVal);
    cleft.relocate(110,55);
    getChildren().add(cleft);
    etime.setFont(font14);
    etime.setTextFill(colVal);
    etime.relocate(193,55);
    getChildren().add(etime);
    gamenr.relocate(130,80);
    gamenr.setFont(font10);
    gamenr.setTextFill(colVal);
    getChildren().add(gamenr);
  }
  
  /**
   * Refreshes every value, including the game number, which no other method sets.
   */
  public void setAll() {
  	setScore();
  	setFlips();
  	setTime();
  	gamenr.setText(Integer.toString(game.gamenr));
  }
  
  public void setScore() {
    // Score and cards left are always refreshed together.
    score.setText(Integer.toString(game.score));
    cleft.setText(Integer.toString(game.cardsLeft));
  }
  
  public void setFlips() {
    // Shows remaining over allowed flips, e.g. maxFlips 3 and flips 1 gives "2/3".
    flips.setText(String.format("%d/%d", game.maxFlips-game.flips, game.maxFlips));
  }
  
  public void setTime() {
  	// Seconds are split into minutes and zero-padded seconds, e.g. 125 gives "2:05".
  	int secs = game.elapsedTime;
  	int mins = secs/60;
  	secs %= 60;
    etime.setText(String.format("%d:%02d", mins, secs));
  }

}
