/*
 * Six image buttons move the board through Game's recorded positions by calling showState. A press
 * does nothing unless a game is in play (game_state 1). The buttons sit 45 pixels apart in
 * constructor order, and the id given in button() chooses the action.
 */
package application;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;

/*
 * Buttons in the control bar to move through the positions of the game:
 * to the deal, back, mark, to the mark, forward and to the last position.
 */

public class Navigator extends Pane {

  MainPane M;
  Game G;

  ImageView resetBtn, backBtn, markBtn, gomarkBtn, forwardBtn, resumeBtn;

  public Navigator (MainPane mainPane, Game game) {
    M = mainPane;
    G = game;
    resetBtn = button("btnreset.png", "RESET", 58, 0);
    backBtn = button("btnback.png", "BACK", 59, 1);
    markBtn = button("btnmark.png", "MARK", 60, 2);
    gomarkBtn = button("btngomark.png", "GOMARK", 61, 3);
    forwardBtn = button("btnforward.png", "FORWARD", 62, 4);
    resumeBtn = button("btnresume.png", "RESUME", 63, 5);
    }

  ImageView button (String img, String id, int tip, int i) {
    ImageView btn = new ImageView(new Image(M.glib + img));
    btn.relocate(i*45, 0);
    btn.setId(id);
    Tooltip.install(btn, new Tooltip(M.T.get(tip)));
    btn.setCursor(M.hand);
    btn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
    getChildren().add(btn);
    return btn;
    }

  EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {
    public void handle(MouseEvent e) {
      if (G.game_state != 1) return;
      String id = ((Node)e.getSource()).getId();
      int last = G.hist.size()-1;
      switch (id) {
      case "RESET": G.showState(0); break;
      // Back and forward stop at the first and last recorded positions.
      case "BACK": if (G.histNr > 0) G.showState(G.histNr-1); break;
      // Marking only keeps the index; recordState drops the mark when a new move replaces
      // positions at or after it.
      case "MARK": G.markNr = G.histNr; break;
      // A markNr of -1 means no mark has been set.
      case "GOMARK": if (G.markNr >= 0) G.showState(G.markNr); break;
      case "FORWARD": if (G.histNr < last) G.showState(G.histNr+1); break;
      case "RESUME": G.showState(last); break;
      }
    }
  };
  }
