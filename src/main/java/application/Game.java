package application;

import java.awt.Point;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Random;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineEvent;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.image.Image;
import javafx.util.Duration;

/*
 * The game engine: the heaps and their rules, the deal, the moves and the checks, the score,
 * the positions of a game, the setup and saved game files and the sounds.
 *
 * Heaps: bank 'B', preview 'P', dump heaps 'D' 0-7 and columns 'C' 0-7.
 */

public class Game {

  MainPane M;
  BoardPane B;
  Texts T;

  char [] cardsuit = {'C', 'D', 'S', 'H'};
  String [] cardvalue = {"01","02","03","04","05","06","07","08","09","10","11","12","13"};
  ArrayList<Card> origdeck = new ArrayList<Card>();      // the 104 cards in number order
  ArrayList<Image> fronts = new ArrayList<Image>();      // 52 fronts, suit*13+value-1
  Image backside;
  String deckName = "deck1", backName = "back1";

  ArrayList<Card> bank = new ArrayList<Card>();
  ArrayList<Card> preview = new ArrayList<Card>();
  ArrayList<ArrayList<Card>> dumps = new ArrayList<ArrayList<Card>>();
  ArrayList<ArrayList<Card>> cols = new ArrayList<ArrayList<Card>>();
  ArrayList<Card> draglist = new ArrayList<Card>();
  ArrayList<Card> cardsToMove = new ArrayList<Card>();

  boolean markSw = true;                // show green markers
  char [] lastcs = new char [8];        // suit of each column's last card, '-' when empty
  int [] lastcv = new int [8];          // value of each column's last card
  char [] lastds = new char [8];        // suit of each dump heap's top card
  int [] lastdv = new int [8];          // value of each dump heap's top card, 0 when empty

  Card mCard;                           // turned face up when the move ends
  int mCount, mStep;                    // steps of a move, and the step reached
  boolean spreadSw, savedSw;
  Timeline moveTimer, eTimer, goTimer;

  int game_state = 0;                   // 0 no game yet, 1 in play, 2 lost, 3 won, 9 over
  boolean d_clicked, dragging;
  char dragHeap;
  int dragCol;

  int lang = 0, maxFlips = 3, flips, score, cardsLeft, elapsedTime, gamenr, kings;
  boolean soundsw = true;
  float volume = 0;                     // dB
  int bgnr = -1, newbgnr = 0;

  // statistics: streak is the present one, > 0 for wins and < 0 for losses
  int lastScore, highScore, bestWin, bestLoss, streak, wins, losses;

  ArrayList<String> hist = new ArrayList<String>();   // the positions of this game
  int histNr = -1, markNr = -1;
  String cfgName = "res/setup.cfg", savName = "res/saved.cfg";

  Random rn = new Random();

  public Game (MainPane m) {
    M = m;
    T = M.T;
    for (int i=0; i<8; i++) {
      dumps.add(new ArrayList<Card>());
      cols.add(new ArrayList<Card>());
      }
    // The setup file must be read first, since it names the deck and back that are loaded next.
    readConfig();
    loadCardImages();
    loadBackImage();
    moveTimer = new Timeline(new KeyFrame(Duration.millis(15), moveHandler));
    moveTimer.setCycleCount(Timeline.INDEFINITE);
    // eTimer ticks once a second. goTimer runs a single cycle, so the game-over dialog comes 800
    // ms after a win.
    eTimer = new Timeline(new KeyFrame(Duration.seconds(1), timeHandler));
    eTimer.setCycleCount(Timeline.INDEFINITE);
    goTimer = new Timeline(new KeyFrame(Duration.millis(800), goHandler));
    }

//
//  Setup file and card images
//

  // a missing file gives the defaults, an unreadable one is reported and gives them too
  void readConfig () {
    Properties p = new Properties();
    try {
      File f = new File(cfgName);
      // A missing file leaves p empty, so every value takes its default.
      if (f.exists())
        try (FileInputStream in = new FileInputStream(f)) {
          p.load(in);
          }
      setConfig(p);
      } catch (Exception e) {
        // Any bad value resets every field to its default, including those already read.
        setConfig(new Properties());
        T.setLang(lang);
        System.err.println(T.get(6) + cfgName);
      }
    T.setLang(lang);
    }

  void setConfig (Properties p) {
    lang = num(p, "lang", 0);
    maxFlips = num(p, "maxFlips", 3);
    // Any text other than "true", in any case, gives false.
    markSw = Boolean.parseBoolean(p.getProperty("markSw", "true"));
    soundsw = Boolean.parseBoolean(p.getProperty("soundsw", "true"));
    volume = Float.parseFloat(p.getProperty("volume", "0"));
    deckName = p.getProperty("deckName", "deck1");
    backName = p.getProperty("backName", "back1");
    newbgnr = num(p, "bgnr", 0);
    gamenr = num(p, "gamenr", 0);
    lastScore = num(p, "lastScore", 0);
    highScore = num(p, "highScore", 0);
    bestWin = num(p, "bestWin", 0);
    bestLoss = num(p, "bestLoss", 0);
    streak = num(p, "streak", 0);
    wins = num(p, "wins", 0);
    losses = num(p, "losses", 0);
    }

  int num (Properties p, String key, int def) {
    // A value that is not a whole number throws NumberFormatException, which readConfig catches.
    return Integer.parseInt(p.getProperty(key, "" + def));
    }

  public void writeConfig () {
    Properties p = new Properties();
    String [] keys = {"lang", "maxFlips", "markSw", "soundsw", "volume", "deckName", "backName", "bgnr",
        "gamenr", "lastScore", "highScore", "bestWin", "bestLoss", "streak", "wins", "losses"};
    Object [] vals = {lang, maxFlips, markSw, soundsw, volume, deckName, backName, bgnr,
        gamenr, lastScore, highScore, bestWin, bestLoss, streak, wins, losses};
    // keys and vals are parallel arrays; an entry added to one must go at the same index in the
    // other.
    for (int i=0; i<keys.length; i++) p.setProperty(keys[i], "" + vals[i]);
    try (FileOutputStream out = new FileOutputStream(cfgName)) {
      p.store(out, "setup");
      } catch (IOException e) {
        System.err.println(e.toString());
      }
    }

  public void loadCardImages () {
    fronts.clear();
    // Files are the suit letter plus a two-digit value, e.g. "C01" to "H13", stored at index
    // suit*13+value-1.
    for (int s=0; s<4; s++)
      for (int v=0; v<13; v++)
        fronts.add(new Image("file:res/decks/" + deckName + "/" + cardsuit[s] + cardvalue[v] + ".jpg"));
    }

  public void loadBackImage () {
    backside = new Image("file:res/backs/" + backName + ".jpg");
    }

//
//  Heaps
//

  ArrayList<Card> heapOf (char h, int col) {
    switch (h) {
    case 'B': return bank;
    case 'P': return preview;
    case 'D': return dumps.get(col);
    case 'C': return cols.get(col);
    }
    // Nothing kept in this list is kept, so removing a card that has no heap yet does nothing.
    return new ArrayList<Card>();                     // a new card lies in no heap
    }

  // the 18 heaps in a fixed order: bank, preview, dump heaps 0-7, columns 0-7
  char heapChar (int t) {
    return t == 0 ? 'B' : t == 1 ? 'P' : t < 10 ? 'D' : 'C';
    }

  int heapCol (int t) {
    return t < 2 ? 0 : (t-2) % 8;
    }

  Card last (ArrayList<Card> heap) {
    return heap.isEmpty() ? null : heap.get(heap.size()-1);
    }

  // put a card last in a heap and set its destination there
  void addCard (Card c, char h, int col) {
    // The card leaves its old heap before row is taken from the new heap's size.
    heapOf(c.heap, c.col).remove(c);
    ArrayList<Card> heap = heapOf(h, col);
    c.heap = h;
    c.col = col;
    c.row = heap.size();
    heap.add(c);
    // Only the destination is set; the card moves when place or toMove runs.
    c.pto = placeOf(c);
    }

  Point placeOf (Card c) {
    switch (c.heap) {
    case 'B': return new Point(B.bankX, B.cardY);
    case 'P': return new Point(B.previewX, B.cardY);
    case 'D': return new Point(B.colX + c.col*B.dX, B.cardY);
    }
    // A column's spacing is its dYmod when positive, else B.dY. E.g. column 2, row 3 lies at colX
    // + 2*dX, colY + 3*dy.
    int dy = B.dYmod[c.col] > 0 ? B.dYmod[c.col] : B.dY;
    return new Point(B.colX + c.col*B.dX, B.colY + c.row*dy);
    }

  // put a card at its place at once
  void place (Card c) {
    c.pto = placeOf(c);
    // A copy, so stepping pcc never changes the destination.
    c.pcc = new Point(c.pto);
    c.relocate(c.pcc.x, c.pcc.y);
    c.toFront();
    }

  // let moveTimer take a card from where it lies to its destination
  void toMove (Card c) {
    // The move starts where the card is shown, which may be partway through another move.
    c.pcc = new Point((int) c.getLayoutX(), (int) c.getLayoutY());
    c.toFront();
    cardsToMove.add(c);
    }

  void startMove (int steps) {
    mCount = steps;
    mStep = 0;
    moveTimer.setDelay(Duration.ZERO);
    moveTimer.play();
    }

  void clearHeaps () {
    bank.clear();
    preview.clear();
    for (int i=0; i<8; i++) {
      dumps.get(i).clear();
      cols.get(i).clear();
      }
    }

//
//  Timers
//

  EventHandler<ActionEvent> moveHandler = new EventHandler<ActionEvent>() {
    public void handle(ActionEvent e) {
      // left counts the steps remaining, this one included. Each step covers 1/left of the
      // remaining distance, so the step with left 1 lands exactly on pto. With 25 steps over 100
      // px, the first step is 4 px.
      int left = Math.max(1, mCount - mStep++);      // each step goes a part of the way left
      for (Card c : cardsToMove) {
        c.pcc.x += (c.pto.x - c.pcc.x) / left;
        c.pcc.y += (c.pto.y - c.pcc.y) / left;
        c.relocate(c.pcc.x, c.pcc.y);
        }
      if (left > 1) return;
      moveTimer.stop();
      mStep = 0;
      cardsToMove.clear();
      // The card turns face up only on arrival.
      if (mCard != null) mCard.turn(true, false);
      mCard = null;
      if (spreadSw) {
        spreadSw = false;
        spreadDone();
        }
      }
    };

  EventHandler<ActionEvent> timeHandler = new EventHandler<ActionEvent>() {
    public void handle(ActionEvent e) {
      elapsedTime++;
      M.scorePanel.setTime();
      }
    };

  EventHandler<ActionEvent> goHandler = new EventHandler<ActionEvent>() {
    public void handle(ActionEvent e) {
      M.gameOver();
      M.newBtn.setVisible(true);
      }
    };

  // the opening spread has ended: go on with the saved game or wait for a new one
  void spreadDone () {
    if (savedSw) {
      savedSw = false;
      showState(histNr);
      startPlay();
      }
    else {
      M.showMessage(T.get(7));
      M.newBtn.setVisible(true);
      }
    }

  void startPlay () {
    game_state = 1;
    eTimer.play();
    M.navPanel.setVisible(true);
    M.quitBtn.setVisible(true);
    M.scorePanel.setAll();
    }

//
//  The game
//

  public void initGame () {
    gamenr++;
    // A copy is shuffled so that origdeck stays in number order; decode looks cards up by nr as an
    // origdeck index.
    ArrayList<Card> deck = new ArrayList<Card>(origdeck);
    Collections.shuffle(deck, rn);
    clearHeaps();
    for (int i=0; i<8; i++) B.dYmod[i] = B.dY;          // 8 cards lie at the normal spacing
    for (int i=0; i<104; i++) {
      Card c = deck.get(i);
      // The 64 column cards lie face up and the 40 bank cards face down.
      c.turn(i < 64, false);
      addCard(c, i < 64 ? 'C' : 'B', i % 8);          // 8 rows to the columns, 40 to the bank
      toMove(c);
      }
    mCard = null;
    startMove(25);
    // These are reset before recordState, so the deal is stored with 0 flips.
    flips = score = elapsedTime = kings = 0;
    hist.clear();
    // With -1, recordState keeps no old positions and the deal becomes position 0, which also
    // clears any mark.
    histNr = -1;
    recordState();
    startPlay();
    checkAll();
    M.showMessage(T.get(25));
    }

  // click on the bank: its top card goes face up onto the preview
  public void getOneCard () {
    Card c = last(bank);
    if (c == null) return;
    // A card still on its way is turned up now, since mCard is about to be replaced.
    if (mCard != null) mCard.turn(true, false);
    addCard(c, 'P', 0);
    toMove(c);
    mCard = c;
    startMove(10);
    playSound(3, false);
    recordState();
    checkAll();
    }

  // the preview goes back to the bank face down while flips are left
  public void flipBank () {
    // The flip limit is checked before the empty preview, so the message shows even with no
    // preview.
    if (flips >= maxFlips) {
      M.showMessage(T.get(95));
      return;
      }
    if (preview.isEmpty()) return;
    // Taking the preview from its top reverses it. E.g. preview a, b, c (c on top) becomes bank c,
    // b, a, so a is drawn first again.
    for (int i=preview.size()-1; i>=0; i--) {
      Card c = preview.get(i);
      c.turn(false, false);
      addCard(c, 'B', 0);
      toMove(c);
      }
    startMove(10);
    flips++;
    playSound(4, false);
    M.showMessage(T.get(96));
    M.scorePanel.setFlips();
    recordState();
    checkAll();
    }

  // a column card with all below it when they descend by one, or the preview's top card
  ArrayList<Card> runFrom (Card card) {
    ArrayList<Card> list = new ArrayList<Card>();
    if (card.heap == 'P' && card == last(preview)) list.add(card);
    if (card.heap != 'C') return list;
    ArrayList<Card> col = cols.get(card.col);
    // Values must fall by one in any suit. A break anywhere below gives an empty list, e.g. 9, 7
    // cannot move from the 9.
    for (int i=card.row+1; i<col.size(); i++)
      if (col.get(i).value != col.get(i-1).value - 1) return list;
    list.addAll(col.subList(card.row, col.size()));
    return list;
    }

  public void createDragList (Card card) {
    draglist = runFrom(card);
    for (Card c : draglist) c.toFront();
    }

  // may the cards of list go onto heap h by the rules?
  boolean fits (ArrayList<Card> list, char h, int col) {
    // first is the top card of the run and low its last, lowest card.
    Card first = list.get(0), low = list.get(list.size()-1);
    switch (h) {
    case 'P':                                         // one higher in the same suit
      Card p = last(preview);
      return p != null && first.value == p.value + 1 && first.suit == p.suit;
    case 'C':                                         // one lower in any suit, or an empty column
      Card c = last(cols.get(col));
      return c == null || c.value == first.value + 1;
    case 'D':                                         // one suit up from Ace, the last card first
      Card d = last(dumps.get(col));
      // The whole run must be one suit. low goes on first, e.g. a run of 5, 4, 3 fits a dump heap
      // topped by the 2 of its suit.
      for (Card x : list) if (x.suit != low.suit) return false;
      return d == null ? low.value == 1 : low.value == d.value + 1 && low.suit == d.suit;
    }
    return false;
    }

  // move the draglist onto a heap; a dump heap takes the cards last first
  void moveList (char h, int col, boolean now) {
    ArrayList<Card> list = new ArrayList<Card>(draglist);
    // Reversed, so the lowest card is added first and the dump heap keeps rising.
    if (h == 'D') Collections.reverse(list);
    for (Card c : list) {
      addCard(c, h, col);
      if (now) place(c);
      else toMove(c);
      }
    draglist.clear();
    }

  // drop the dragged cards on the heap under the first of them
  public boolean dropCards (Point pcc) {
    // The column is taken 55 px right of the card's left edge. floorDiv makes a point left of colX
    // negative, which the range check rejects.
    int i = Math.floorDiv(pcc.x + 55 - B.colX, B.dX);
    char h = pcc.y + 67 < B.colY ? 'D' : 'C';
    // In the top row, a drop within 55 px of the preview goes to the preview instead of a dump
    // heap.
    if (h == 'D' && Math.abs(pcc.x - B.previewX) < 55) {
      h = 'P';
      i = 0;
      }
    if (i >= 0 && i < 8 && fits(draglist, h, i)) {
      // now is true: the cards are laid at their places at once, with no animation.
      moveList(h, i, true);
      playSound(1, false);
      recordState();
      return true;
      }
    returnCards();
    playSound(2, false);
    M.showMessage(T.get(22));
    return false;
    }

  public void returnCards () {
    for (Card c : draglist) place(c);
    B.clearMarkers();
    }

  // double click: the draglist goes to the first dump heap that takes it
  public boolean dropInDump () {
    // Needed because fits reads the list's first card.
    if (draglist.isEmpty()) return false;
    for (int i=0; i<8; i++)
      if (fits(draglist, 'D', i)) {
        moveList('D', i, false);
        startMove(10);
        playSound(1, false);
        recordState();
        return true;
        }
    return false;
    }

  // every column's last card and the preview's top card that fits goes to a dump heap
  public void sendToDump (boolean all) {
    boolean moved, any = false;
    do {
      moved = false;
      for (int h=0; h<9; h++) {
        // h 0-7 are the columns and h 8 is the preview.
        Card c = last(h < 8 ? cols.get(h) : preview);
        if (c == null) continue;
        draglist = new ArrayList<Card>();
        draglist.add(c);
        // moveList empties draglist, which ends this search after the first dump heap that takes
        // the card.
        for (int i=0; i<8 && !draglist.isEmpty(); i++)
          if (fits(draglist, 'D', i)) {
            moveList('D', i, false);
            moved = any = true;
            }
        }
      } while (all && moved);
    draglist.clear();
    if (any) {
      startMove(10);
      playSound(1, false);
      recordState();
      }
    checkAll();
    }

  // after each move: markers, the last cards, spacing, score, a completed suit, win or no moves
  public void checkAll () {
    int full = 0;
    B.clearMarkers();
    for (int i=0; i<8; i++) {
      Card c = last(cols.get(i)), d = last(dumps.get(i));
      lastcs[i] = c == null ? '-' : c.suit;
      lastcv[i] = c == null ? 0 : c.value;
      lastds[i] = d == null ? '-' : d.suit;
      lastdv[i] = d == null ? 0 : d.value;
      if (lastdv[i] == 13) full++;
      }
    // Bank cards and covered preview cards get an empty run, so they are never moveable.
    for (Card c : origdeck) c.moveable = !runFrom(c).isEmpty();
    B.adjustColumns();
    updateScore();
    // kings holds the number of full dump heaps from the last check, so only a new full heap plays
    // the sound.
    if (full > kings) {
      playSound(5, false);
      M.showMessage(T.get(24));
      }
    kings = full;
    if (game_state != 1) return;
    // cardsLeft comes from updateScore above, which must run first.
    if (cardsLeft == 0) {
      game_state = 3;
      eTimer.stop();
      goTimer.play();
      }
    else if (bank.isEmpty() && (flips >= maxFlips || preview.isEmpty()) && listMoves() == 0)
      M.showMessage(T.get(97));
    }

  public void updateScore () {
    int n = 0;
    for (ArrayList<Card> d : dumps) n += d.size();
    // E.g. 30 cards on the dump heaps leave 74 and score 300.
    cardsLeft = 104 - n;
    score = 10 * n;
    M.scorePanel.setScore();
    }

//
//  Positions: the flips, then each heap's card numbers from the bottom, e.g. "1/3,7,/..."
//

  String encode () {
    // An empty heap leaves nothing between its slashes. 18 slashes make 19 fields.
    StringBuilder s = new StringBuilder("" + flips);
    for (int t=0; t<18; t++) {
      s.append('/');
      for (Card c : heapOf(heapChar(t), heapCol(t))) s.append(c.nr).append(',');
      }
    return s.toString();
    }

  // the 18 heaps of a position; a position without all 104 cards throws
  ArrayList<ArrayList<Card>> decode (String s) {
    // Limit -1 keeps trailing empty fields, so empty last columns still give 19 fields.
    String [] p = s.split("/", -1);
    ArrayList<ArrayList<Card>> heaps = new ArrayList<ArrayList<Card>>();
    int n = 0;
    // Parsed only so that a bad flips field throws.
    Integer.parseInt(p[0]);                             // the flips
    for (int t=0; t<18; t++) {
      ArrayList<Card> heap = new ArrayList<Card>();
      for (String nr : p[t+1].split(","))
        if (!nr.isEmpty()) heap.add(origdeck.get(Integer.parseInt(nr)));
      n += heap.size();
      heaps.add(heap);
      }
    if (n != 104) throw new IllegalArgumentException("position: " + s);
    return heaps;
    }

  // show position nr of this game on the board
  void showState (int nr) {
    // Decoded before anything changes, so a bad position throws with the board untouched.
    String s = hist.get(nr);
    ArrayList<ArrayList<Card>> heaps = decode(s);
    histNr = nr;
    flips = Integer.parseInt(s.substring(0, s.indexOf('/')));
    // A move in progress is abandoned; the cards are placed directly below.
    moveTimer.stop();
    mStep = 0;
    cardsToMove.clear();
    mCard = null;
    clearHeaps();
    for (int i=0; i<8; i++) B.dYmod[i] = 0;             // lay out every column anew
    for (int t=0; t<18; t++)
      for (Card c : heaps.get(t)) {
        addCard(c, heapChar(t), heapCol(t));
        // Bank cards lie face down and all others face up.
        c.turn(t != 0, false);
        place(c);
        }
    kings = 8;                                          // no suit message while moving around
    checkAll();
    M.scorePanel.setAll();
    }

  // add the position after the present one, dropping any later ones
  public void recordState () {
    while (hist.size() > histNr+1) hist.remove(hist.size()-1);
    hist.add(encode());
    histNr = hist.size()-1;
    // A mark at or after the new position points at a dropped one, so it is cleared.
    if (markNr >= histNr) markNr = -1;
    }

  public void saveGame () {
    try (PrintWriter w = new PrintWriter(savName)) {
      // checkSaved reads these four lines in the same order, then one position per line.
      w.println(gamenr);
      w.println(elapsedTime);
      w.println(markNr);
      w.println(histNr);
      for (String s : hist) w.println(s);
      } catch (IOException e) {
        System.err.println(e.toString());
      }
    }

  // a saved game is read once and put on the board when the spread ends
  public void checkSaved () {
    File f = new File(savName);
    if (!f.exists()) return;
    M.showMessage(T.get(20));
    try {
      List<String> l = Files.readAllLines(f.toPath());
      // Fewer than four lines throws here, and the file is rejected.
      ArrayList<String> h = new ArrayList<String>(l.subList(4, l.size()));
      // Every position is checked before any field changes, so a bad line rejects the whole file.
      for (String s : h) decode(s);
      int nr = Integer.parseInt(l.get(3));
      h.get(nr);                                        // the present position must exist
      gamenr = Integer.parseInt(l.get(0));
      elapsedTime = Integer.parseInt(l.get(1));
      markNr = Integer.parseInt(l.get(2));
      hist = h;
      histNr = nr;
      savedSw = true;
      } catch (Exception e) {
        M.showMessage(T.get(21));
      }
    // The file is deleted whether or not it was read, so a bad saved game is offered only once.
    f.delete();
    }

//
//  Sounds: 0 test, 1 card placed, 2 illegal move, 3 bank card, 4 bank flip, 5 suit completed,
//  6 win, 7 and 8 loss
//

  public void playSound (int nr, boolean loop) {
    if (!soundsw) return;
    try {
      Clip clip = AudioSystem.getClip();
      clip.open(AudioSystem.getAudioInputStream(new File(M.slib + "snd" + nr + ".wav")));
      FloatControl gain = (FloatControl) clip.getControl(FloatControl.Type.MASTER_GAIN);
      // The volume is clamped to the control's range, since setValue throws outside it.
      gain.setValue(Math.max(gain.getMinimum(), Math.min(gain.getMaximum(), volume)));
      // Closing on STOP frees the line. A looping clip closes only once it is stopped.
      clip.addLineListener(e -> { if (e.getType() == LineEvent.Type.STOP) clip.close(); });
      if (loop) clip.loop(Clip.LOOP_CONTINUOUSLY);
      else clip.start();
      } catch (Exception e) {
        System.err.println(e.toString());
      }
    }

//
//  Right click tests: every legal move, and every heap with its cards
//

  public int listMoves () {
    int n = 0;
    for (Card c : origdeck) {
      ArrayList<Card> list = runFrom(c);
      if (list.isEmpty()) continue;
      // Starting at 1 skips the bank, which never takes cards.
      for (int t=1; t<18; t++) {
        char h = heapChar(t);
        int col = heapCol(t);
        // a whole column onto an empty one changes nothing
        if (h == 'C' && c.heap == 'C' && c.row == 0 && cols.get(col).isEmpty()) continue;
        if (!fits(list, h, col)) continue;
        // Each move is printed; checkAll uses only the count.
        System.out.println(c.cval + " -> " + h + (t < 2 ? "" : col));
        n++;
        }
      }
    System.out.println(n + " moves");
    return n;
    }

  public void testFunc1 () {
    for (int t=0; t<18; t++) {
      // Dump heaps and columns carry their number, e.g. "D3:"; the bank and preview show "B:" and
      // "P:".
      StringBuilder s = new StringBuilder(heapChar(t) + (t < 2 ? "" : "" + heapCol(t)) + ":");
      for (Card c : heapOf(heapChar(t), heapCol(t))) s.append(' ').append(c.cval);
      System.out.println(s);
      }
    }
  }
