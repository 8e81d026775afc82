/*
 * Builds the playing board once: placer outlines for the bank, the preview, eight top slots and
 * eight columns, the dump and flip buttons, blue markers, and 104 cards (two decks of 4 suits by
 * 13 values) stacked face down at the bank position. The constructor registers the board as G.B so
 * game logic can reach it. spreadCards later queues every card for the shared move timer, and
 * checkColSpace recomputes column spacing as columns grow. setTargets clears and then shows the
 * green markers where the current drag list may land. changeDeck, changeBack and changeLang
 * refresh images and texts on the live board.
 */
package application;

import java.awt.Point;
import java.util.ArrayList;

import javafx.scene.Cursor;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.util.Duration;

/*
 * A Pane object to show the playingboard:
 * the heaps, markers, flip-button and dump-button.
 * At the opening all 104 cards are spread face down here.
 */

public class BoardPane extends Pane {

  MainPane M;
  Game G;
  Texts T;

  Point spreadPos = new Point(275,465);  // where the 104 cards are spread

  
  int cardY = 40;                   // upper y-position
  int bankX = 37, previewX = 147;   // bank, preview
  int colX = 340, colY = 205;       // left top corner of first column
  int dX = 110, dY = 25;            // delta-x and delta-y for columns
  /**
   * Lower bound for card spacing when checkColSpace compresses a long column.
   */
  int mindY = 10;

  /**
   * Starts at 0, so the first checkColSpace call for a column always lays it out, because the
   * computed spacing is at least mindY.
   */
  int [] dYmod = new int [8];       // delta y for each column, modified 
                                    // to always reach the bottom

  ImageView bankFlip;               // flip button 
  ImageView btnDump;                // dump button 

  ImageView pMarker;                // marker for preview
  ImageView [] dMarkers = new ImageView [8];  // for draglist
  ImageView [] cMarkers = new ImageView [8];  // for columns

  Image mB;                        // blue square
  Image mG;                        // green square

  ArrayList <Card> dealHeap;
  boolean faceup;
  int dealcol;
  boolean dealing;

  /**
   * Set true by setTargets for each column that shows a green marker, and reset by clearMarkers,
   * so it mirrors the visible column markers.
   */
  boolean [] droppable = new boolean [8];

  Cursor hand = Cursor.HAND;    // hand cursor on buttons

  public BoardPane (MainPane mainPane) {
    this.M = mainPane;
    this.G = M.G;
    this.T = M.T;
    // M, G and T must be assigned before init runs, because each Card constructor reads the
    // board's G and M fields.
    G.B = this;
    // If an image fails to load, the stack trace is printed and the board keeps whatever init had
    // added up to that point.
    try {
      init ();
      } catch (Exception e) {
        e.printStackTrace();
        }
    }

   
  private void init() throws Exception {
    ImageView marker;
    int i, n, col;
    
    Image  picon1 = new Image (M.glib + "placer1.png");
    Image  picon2 = new Image (M.glib + "placer2.png");
    marker = new ImageView (picon1);
    marker.relocate(bankX-6,cardY-5);
    getChildren().add(marker);
    marker = new ImageView (picon2);
    marker.relocate(previewX-6,cardY-5);
    getChildren().add(marker);
    // Outlines over the eight top slots step dX apart, e.g. slot 2 at x = 2*110+340-6 = 554.
    for (i=0; i<8; i++) {
      marker = new ImageView (picon2);
      marker.relocate(i*dX+colX-6,cardY-5);
      getChildren().add(marker);
      }
    for (i=0; i<8; i++) {
      marker = new ImageView (picon2);
      marker.relocate(i*dX+colX-6,colY-5);
      getChildren().add(marker);
      }                                                        // put placer
                                                               // markers
    btnDump = new ImageView (new Image(M.glib+"btndump2.png"));
    btnDump.relocate(colX-75,cardY+35);                        // dumpbtn
    btnDump.setId ("DUMP");
    btnDump.setCursor(hand);
    btnDump.setVisible(true);
    btnDump.addEventFilter (MouseEvent.MOUSE_PRESSED,M.pressedHandler);
    Tooltip.install(btnDump, new Tooltip(T.get(93)));
    getChildren().add(btnDump);                                             

    mB = new Image(M.glib + "markerB.jpg");
    mG = new Image(M.glib + "markerG.jpg");
    
    pMarker = new ImageView (mB);
    pMarker.relocate(previewX+31,cardY-21);
    pMarker.setVisible(true);
    getChildren().add(pMarker);
                                                           
    // Column markers sit above each column at colY-21; the second loop puts the top-slot markers
    // at cardY-21, at the same x.
    for (col=0; col<8; col++) {
      marker = new ImageView(mB);
      marker.relocate(col*dX+colX+31,colY-21);
      marker.setVisible(true);
      getChildren().add(marker);
      cMarkers[col] = marker;
      }                                                // in columns
    for (col=0; col<8; col++) {
      marker = new ImageView(mB);
      marker.relocate(col*dX+colX+31,cardY-21);
      marker.setVisible(true);
      getChildren().add(marker);
      dMarkers[col] = marker;
      }                                                // move draglist

    bankFlip = new ImageView (new Image (M.glib+"bankflip.jpg"));
    bankFlip.relocate(bankX+6,cardY+10);                     // bank flip-button
    bankFlip.setId ("FLIP");
    bankFlip.setCursor(hand);
    Tooltip.install(bankFlip, new Tooltip(T.get(94)));
    bankFlip.addEventFilter (MouseEvent.MOUSE_PRESSED,M.pressedHandler);
    getChildren().add(bankFlip);

    // nr runs from 0 to 103 and becomes the card's number; origdeck keeps this creation order, and
    // later methods index it 0..103.
    int nr = 0;                                              // card number
    for (n=0; n<2; n++) {                                    // two decks
      for (i=0; i<4; i++) {                                  // four suites
        for (int j=0; j<13; j++) {                           // 13 values
          Card card = new Card(this,nr,G.cardsuit[i],G.cardvalue[j]);

          G.origdeck.add(card);                              // orig deck order
          // always=true forces the back image even though the constructor already turned the card
          // down, and pcc records the bank position as the start for later animated moves.
          card.turn (false,true);                            // turn face down

          card.pcc.x = bankX;                                // start card pos
          card.pcc.y = cardY;
          card.relocate(bankX,cardY);
          getChildren().add(card);                           // put in pane
          // Each new card is raised above the earlier ones, so the last card created lies on top
          // of the bank stack.
          card.toFront ();
          nr++;
          }
        }
      }
    }

  /**
   * Gives each card a destination pto in a shallow arch and hands all of them to the move timer. x
   * steps 6 per card, and y rises 2 per card up to card 52, then falls. Cards 0, 52 and 103 go to
   * (275,465), (587,361) and (893,463).
   */
  public void spreadCards () {
    int x = spreadPos.x;
    int y = spreadPos.y;
    int dy = -2;
    for (int i=0; i<104; i++) {
      Card card = G.origdeck.get(i);
      // With always=false, only face-up cards change their image; cards already face down are left
      // alone.
      card.turn(false,false);
      card.pto.x = x;
      card.pto.y = y;
      card.toFront();
      G.cardsToMove.add(card);
      if (i == 52) dy = 2;
      x += 6;
      y += dy;
      }
    
    // Resets the timer's shared state and marks this as a spread move before starting it with a 70
    // ms delay.
    G.mCard = null;
    G.mCount = 20;
    G.spreadSw = true;
    G.moveTimer.setDelay(Duration.millis(70.0));
    G.moveTimer.play();
    }
  
  
  public void changeDeck (String newDeck)  {
    G.deckName = newDeck;
    G.loadCardImages();
    for (int i=0; i<104; i++) {                                 //104 cards
      Card card = G.origdeck.get(i);
      card.setFront();
      // Every card gets its new front icon, but only face-up cards redraw. always=true is needed
      // because turn(true,false) would return early for a card that is already up.
      if (card.turned) {
        card.turn(true,true);
        }
      }
    }

  public void changeBack (String newBack)  {
    G.backName = newBack;
    G.loadBackImage();
    for (int i=0; i<104; i++) {                                 //104 cards
      Card card = G.origdeck.get(i);
      // Only face-down cards are redrawn to show the new back; face-up cards keep their fronts.
      if (card.turned == false) {
        card.turn(false,true);
        }
      }
    }

  public void adjustColumns () {
    // move=true, so every column whose spacing changes is relocated at once rather than animated.
    for (int col=0; col<8; col++) checkColSpace(col,true);
    }
  
  // shrink the card spacing of a long column so it fits on the board
  public void checkColSpace (int col, boolean move) {
    int dY;
    ArrayList<Card> column = G.cols.get(col);
    int noc = column.size();
    // Columns under 16 cards use the normal spacing dY=25. Longer ones share 375 pixels, e.g. 20
    // cards give 375/20 = 18, while 40 cards give 9, which is raised to mindY 10.
    if (noc < 16) {
      dY = this.dY;
      }
    else if ((dY = (375 / noc)) < mindY) dY = mindY;
    // Nothing is moved when the spacing is unchanged, so with move=false no destinations are
    // written in that case.
    if (dY == dYmod[col]) return;
    for (int n=0; n<noc; n++) {
      Card card = column.get(n);
      // move=true places the cards immediately by setting pcc, while false only sets the pto
      // destinations for a later animated move.
      if (move) {
        card.pcc.x = col*dX+colX;
        card.pcc.y = n*dY+colY;
        card.relocate(card.pcc.x, card.pcc.y);
        }
      else {
        card.pto.x = col*dX+colX;
        card.pto.y = n*dY+colY;
        }
      }
    dYmod[col] = dY;
    }

  /**
   * Needs a non-empty G.draglist and returns false, changing nothing, while G.markSw is off. The
   * first dragged card decides the preview and column targets, and the last card decides the top
   * slots. Returns true if any target was shown.
   */
  public boolean setTargets () {
    boolean candrop = false;
    int dcol;

    if (G.markSw==false) return false;
    clearMarkers();
    Card card = G.draglist.get(0);
    if (G.preview.size() > 0) {     // can the first card move to preview?
      Card p = G.preview.get(G.preview.size()-1);
      // The preview accepts the next higher value of the same suit as its top card.
      if (card.value == p.value + 1 && card.suit == p.suit) {
        pMarker.setVisible(true);
        candrop = true;
        }
      }
//                                                      set bottom markers
    for (dcol=0; dcol<8; dcol++) {
      if (card.heap=='C' && dcol==card.col) continue;
      // An empty column (lastcs '-') accepts any card; otherwise the card must be one lower than
      // the column's last card. The card's own source column is skipped.
      if (G.lastcs[dcol] != '-' && card.value+1 != G.lastcv[dcol]) continue;
      cMarkers[dcol].setImage(mG);
      cMarkers[dcol].setVisible(true);
      droppable[dcol] = true;
      candrop = true;
      }
//                                                      set move markers
    card = G.draglist.get(G.draglist.size()-1);
    for (dcol=0; dcol<8; dcol++) {
      // A top slot needs the next higher value in the same suit, but an empty slot (lastdv 0)
      // takes a value of 1 in any suit. Only the first matching slot is marked because of the
      // break.
      if (card.value != G.lastdv[dcol]+1 ||
          (card.suit != G.lastds[dcol] && G.lastdv[dcol] != 0)) continue;
      if (G.markSw) {
        dMarkers[dcol].setImage(mG);
        dMarkers[dcol].setVisible(true);
        candrop = true;
        break;
        }
      }
    return candrop;
    }

  /**
   * Hides the preview, column and top-slot markers and clears droppable; setTargets calls this
   * before showing new targets.
   */
  public void clearMarkers() {
    int col;
    pMarker.setVisible(false);
    for (col=0; col<8; col++) {
      cMarkers[col].setVisible(false);
      droppable[col] = false;
      dMarkers[col].setVisible(false);
      }
    }

  public void changeLang (int l) {
    // The language is switched first so that every following T.get returns the new texts.
    T.setLang(l);
    G.lang = l;

    M.quitBtn.setImage(M.quitImg[l]);   // quitBtn show current language

    Tooltip.install(M.newBtn, new Tooltip(T.get(0)));
    Tooltip.install(M.quitBtn, new Tooltip(T.get(1)));
    Tooltip.install(M.statBtn, new Tooltip(T.get(2)));
    Tooltip.install(M.settingsBtn, new Tooltip(T.get(3)));
    Tooltip.install(M.aboutBtn, new Tooltip(T.get(4)));
    Tooltip.install(M.exitBtn, new Tooltip(T.get(5)));

    Tooltip.install(M.navPanel.resetBtn, new Tooltip(T.get(58)));
    Tooltip.install(M.navPanel.backBtn, new Tooltip(T.get(59)));
    Tooltip.install(M.navPanel.markBtn, new Tooltip(T.get(60)));
    Tooltip.install(M.navPanel.gomarkBtn, new Tooltip(T.get(61)));
    Tooltip.install(M.navPanel.forwardBtn, new Tooltip(T.get(62)));
    Tooltip.install(M.navPanel.resumeBtn, new Tooltip(T.get(63)));

    M.scorePanel.lbl1.setText(T.get(69));
    M.scorePanel.lbl2.setText(T.get(65));
    M.scorePanel.lbl3.setText(T.get(64));
    M.scorePanel.lbl4.setText(T.get(66));
    M.scorePanel.lbl5.setText(T.get(67));

    Tooltip.install(btnDump, new Tooltip(T.get(93)));
    Tooltip.install(bankFlip, new Tooltip(T.get(94)));

    // Dialogs are only updated if they already exist; dialogs created later read T when they are
    // built.
    if (M.statDlg != null) {
      M.statDlg.setTitle(T.get(2));
      M.statDlg.lblA.setText(T.get(44));
      M.statDlg.lblS.setText(T.get(47));
      M.statDlg.lblH.setText(T.get(51));
      M.statDlg.lblT.setText(T.get(55));
      M.statDlg.a1Label.setText(T.get(45));
      M.statDlg.a2Label.setText(T.get(46));
      M.statDlg.s1Label.setText(T.get(48));
      M.statDlg.s2Label.setText(T.get(49));
      M.statDlg.s3Label.setText(T.get(50));
      M.statDlg.h1Label.setText(T.get(52));
      M.statDlg.h2Label.setText(T.get(53));
      M.statDlg.h3Label.setText(T.get(54));
      M.statDlg.resetBtn.setText(T.get(56));
      }

    if (M.aboutDlg != null) {
      M.aboutDlg.txt1.setText (T.get(41));
      M.aboutDlg.helpBtn.setText(T.get(43));
      }

    if (M.help != null) {
      M.help.setTitle ("SixtyFourFX " + T.get(43));
      }
    }
  }
