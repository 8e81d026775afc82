package application;

import java.awt.Point;

import javafx.event.EventHandler;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

/*
 * Card is a subclass of ImageView
 */ 


public class Card extends ImageView {

  MainPane M;
  Game G;
  BoardPane B;
  Image icon;
  
  Card card;

  int nr;                           // card number, 0-103
  char suit;                        // suit
  int  si;                          // suit number, 0, 1, 2 or 3
  int  value;                       // value
  String cval;                      // card short string, suite + value
  int col;                          // column index
  int row;                          // row number
  char heap;                        // '_' new, B bank, C column
  boolean turned;                   // true if cardface is shown
  boolean moveable = true;          // false if the card is not moveable
  boolean selected;                 // true if card is selected


  Point pcc = new Point(0,0);       // card current coordinate
  Point pcs = new Point(0,0);       // pos card selected
  Point pmo = new Point(0,0);       // mouse position on drag
  Point pto = new Point(0,0);       // destination

//
//  When a new Card object is created its suit and value are given.
//  The constructor finds the suit number, parses the value and
//  sets the proper front image.
//


  public Card (BoardPane board, int i, char s, String v) {
	card = this;
    B = board;
    G = B.G;
    M = B.M;
    nr = i;
    suit = s;
    si = 0;
    while (si<4 && suit!=G.cardsuit[si]) ++si;
    value = Integer.parseInt(v);
    cval = s + v;

    setFront();
    heap = '_';
    
    turn(false,true);

    addEventFilter (MouseEvent.MOUSE_PRESSED,pressedHandler);
    addEventFilter (MouseEvent.MOUSE_DRAGGED,draggedHandler);
    addEventFilter (MouseEvent.MOUSE_RELEASED,releasedHandler);
  }

  public void setFront () {
    // The fronts are stored 13 per suit in order, so the spades-like suit 2 with value 12 reads
    // image 2*13+12-1 = 37.
    icon = G.fronts.get(si*13+value-1);
  }
  
//
//  Turn card face up or down.
//  If always = true, the image is set even if the card already is
//  turned that way.
//  
     
  public void turn (boolean up, boolean always) {
    // Skips redrawing when the card already shows that side, unless always forces it.
    if (up == turned && always == false) return;
    if (up) {
      setImage(icon);
      turned = true;
    } else {
      setImage(G.backside);
      turned = false;
    }
  }

//
// Event handlers for cards
//
  
  EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {
    @Override public void handle(MouseEvent e) {
      if (G.game_state != 1) return;
      if (e.getButton() == MouseButton.SECONDARY) return;
      // Bank cards are not dragged; a press there is handled on release, which takes one card from
      // the bank.
      if (heap == 'B') return;
      if (!moveable) return;
      // The first double click marks a dump request, and the release handler then tries the dump.
      if (e.getClickCount() == 2 && ! e.isConsumed()) {
        e.consume();
        G.d_clicked = true;
        }
      else {                                            // start drag
        G.d_clicked = false;
        pcc.x = (int) getLayoutX();
        pcc.y = (int) getLayoutY();
        // pcs keeps the start position so the cards can be put back if the drop fails.
        pcs = new Point(pcc);
        pmo.x = (int) e.getX();
        pmo.y = (int) e.getY();
        G.dragHeap = heap;
        G.dragCol = col;
        G.createDragList(card);
        if (G.draglist.size() >0) B.setTargets();
      }
    }
  };


  EventHandler<MouseEvent> draggedHandler = new EventHandler<MouseEvent>() {
    @Override public void handle(MouseEvent e) {
      if (e.getButton() == MouseButton.SECONDARY) return;
      if (G.game_state != 1) return;
      if (!moveable) return;
      if (G.dragging == false) G.dragging = true;
      // The mouse position is relative to the card, so only the move since the press is added to
      // pcc.
      pcc.x += e.getX()-pmo.x;
      pcc.y += e.getY()-pmo.y;
      relocate(pcc.x, pcc.y);
      // Cards under the grabbed one follow it at the normal column spacing.
      for(int i=1; i<G.draglist.size(); i++) {
    	Card dc = G.draglist.get(i);
        dc.relocate (pcc.x,pcc.y+i*B.dY);
      }
   }
  };


  EventHandler<MouseEvent> releasedHandler = new EventHandler<MouseEvent>() {
    @Override public void handle(MouseEvent e) {
      if (G.game_state != 1) return;
      if (e.getButton() == MouseButton.SECONDARY) return;
      if (heap == 'B') {
          G.getOneCard(); return;
      }
      if (!moveable) return;
      if (G.dragging) {
        G.dragging = false;
        if (G.draglist.size() > 0) {
          if (G.dropCards(pcc)) {
            G.checkAll();
           }
        }
      }
      else if (G.d_clicked) {
		if (G.dropInDump()) {
		    G.checkAll();
		} else {
		    G.returnCards();
		}
        G.d_clicked = false;
      }
      else  {
        G.checkAll();
      }
    }
  };
}
