/*
 * The statistics window shows four framed groups in a fixed-size window and keeps their values up
 * to date. group() builds each frame and fills vals in a running order. setup() counts a finished
 * game into Game's fields when gameOver is true, then showFigures writes all nine values.
 * resetStat zeroes the same fields after a confirmation, so the window holds no figures of its
 * own.
 */
package application;

import java.awt.Dimension;
import java.util.Optional;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * Statistics dialog: scoring, streaks, totals and a trend remark. The figures are kept in Game and
 * stored in the setup file; setup(true, "W" or "L") first counts the game that ended.
 */
public class DialogStat extends Stage {
  MainPane M;
  Game G;
  Texts T;
  Stage stage;

  Pane pane = new Pane();
  Dimension wSize = new Dimension(260, 345);

  Label lblA = new Label(), lblS = new Label(), lblH = new Label(), lblT = new Label();
  Label a1Label = new Label(), a2Label = new Label();
  Label s1Label = new Label(), s2Label = new Label(), s3Label = new Label();
  Label h1Label = new Label(), h2Label = new Label(), h3Label = new Label();
  // last score, high score, winning and losing streaks, present streak, wins, losses, ratio, trend
  Label [] vals = new Label [9];
  Button resetBtn = new Button();

  Font comic12 = Font.font("Comic Sans MS", FontWeight.NORMAL, 12);
  Font comic13b = Font.font("Comic Sans MS", FontWeight.BOLD, 13);

  public DialogStat(MainPane m) {
    super(StageStyle.UTILITY);
    M = m;
    G = M.G;
    T = M.T;
    stage = this;
    try {
      init();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void init() throws Exception {
    setTitle(T.get(2)); // Statistics
    Scene scene = new Scene(pane, wSize.width, wSize.height);
    scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());
    pane.setStyle("-fx-background-color: #8080c0");
    setScene(scene);
    setResizable(false);

    // The last argument is the first vals index of the group: 0-1, 2-4 and 5-7 here, and 8 for the
    // trend, matching the order of the values in showFigures.
    group(lblA, 44, 10, new Label[] {a1Label, a2Label}, new int[] {45, 46}, 0);
    group(lblS, 47, 85, new Label[] {s1Label, s2Label, s3Label}, new int[] {48, 49, 50}, 2);
    group(lblH, 51, 180, new Label[] {h1Label, h2Label, h3Label}, new int[] {52, 53, 54}, 5);
    // The single null caption gives one uncaptioned row for the trend remark; its text number 0 is
    // never read.
    group(lblT, 55, 275, new Label[] {null}, new int[] {0}, 8);

    resetBtn.setText(T.get(56)); // Reset
    resetBtn.relocate(95, 313);
    resetBtn.setFont(comic12);
    resetBtn.setCursor(M.hand);
    resetBtn.setId("RESET");
    resetBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
    pane.getChildren().add(resetBtn);
  }

  // a framed group with its header, and a caption and a value label for each row
  void group(Label head, int headNr, int y, Label [] names, int [] nrs, int v) {
    Pane p = new Pane();
    // 22 pixels for the header plus 20 for each row, so a three-row group is 82 high.
    p.setPrefSize(236, 22 + 20 * names.length);
    p.relocate(12, y);
    p.getStyleClass().add("setupPane");
    pane.getChildren().add(p);
    head.setText(T.get(headNr));
    head.relocate(8, 2);
    head.setFont(comic13b);
    p.getChildren().add(head);
    for (int i = 0; i < names.length; i++) {
      if (names[i] != null) {
        names[i].setText(T.get(nrs[i]));
        names[i].relocate(12, 22 + 20 * i);
        names[i].setFont(comic12);
        p.getChildren().add(names[i]);
      }
      vals[v + i] = new Label();
      // The value sits beside its caption at x 130, or at the caption's place when the row has
      // none.
      vals[v + i].relocate(names[i] != null ? 130 : 12, 22 + 20 * i);
      vals[v + i].setFont(comic12);
      p.getChildren().add(vals[v + i]);
    }
  }

  public void setup(boolean gameOver, String id) {
    setX(M.stage.getX() + 480);
    setY(M.stage.getY() + 220);
    boolean record = false;
    // With gameOver false the stored figures are only shown again, unchanged.
    if (gameOver) {
      G.lastScore = G.score;
      // Only a score strictly above the old high score is a record; a tie is not.
      if (G.score > G.highScore) {
        G.highScore = G.score;
        record = true;
      }
      // Any id other than "W" counts as a loss.
      if (id.equals("W")) {
        G.wins++;
        // A win after losses restarts the streak at 1 (say -3 becomes 1); a win after wins adds
        // one (2 becomes 3).
        G.streak = G.streak > 0 ? G.streak + 1 : 1;
        G.bestWin = Math.max(G.bestWin, G.streak);
      } else {
        G.losses++;
        // Losses count down, so bestLoss stores the negated streak: a streak of -4 gives a best
        // loss of 4.
        G.streak = G.streak < 0 ? G.streak - 1 : -1;
        G.bestLoss = Math.max(G.bestLoss, -G.streak);
      }
    }
    showFigures(record);
  }

  void showFigures(boolean record) {
    int games = G.wins + G.losses;
    String trend = "";
    // a remark on the present streak: 70-78 for wins, 79-92 for losses
    if (G.streak > 0)
      trend = T.get(70 + G.rn.nextInt(9));
    else if (G.streak < 0)
      trend = T.get(79 + G.rn.nextInt(14));
    // The ratio is a whole percent, rounded down: 2 wins in 3 games gives 66 %, and no games gives
    // 0 rather than dividing by zero. The streak is shown without its sign, so only the trend
    // remark tells wins from losses.
    String [] v = {"" + G.lastScore, G.highScore + (record ? T.get(57) : ""), "" + G.bestWin, "" + G.bestLoss,
        "" + Math.abs(G.streak), "" + G.wins, "" + G.losses, (games == 0 ? 0 : G.wins * 100 / games) + " %", trend};
    // v must hold exactly as many entries as vals, in the same order.
    for (int i = 0; i < vals.length; i++)
      vals[i].setText(v[i]);
  }

  public void resetStat() {
    Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
    alert.setContentText(T.get(68));
    alert.setX(getX());
    alert.setY(getY() + 100);
    Optional<ButtonType> result = alert.showAndWait();
    // Cancelling or closing the alert leaves every figure as it was.
    if (result.isPresent() && result.get() == ButtonType.OK) {
      G.lastScore = G.highScore = G.bestWin = G.bestLoss = G.streak = G.wins = G.losses = 0;
      showFigures(false);
    }
  }

  EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {
    public void handle(MouseEvent e) {
      switch (((Node) e.getSource()).getId()) {
      case "RESET": resetStat(); break;
      }
    }
  };
}
