/*
 * Drives the game engine through the window's own controls and synthetic mouse events, then checks
 * the move rules by calling Game directly. Each test builds a fresh MainPane with start(), often
 * lays out a fixed position with board(), and runs its presses and asserts inside fx() so they
 * happen on the FX thread in order. Board specs name a heap as C (column), D (dump heap) or P
 * (preview) plus an index, with its cards listed bottom first, and every card not named goes to
 * the bank.
 */
package application;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

// The engine: the jobs of a game through MainPane, then the rules they rest on
class GameTest extends FxBase {

  @Test
  void newGameDeals() {
    MainPane M = start();
    int nr = M.G.gamenr;
    fx(() -> press(M.newBtn));
    Game G = M.G;
    // A fresh deal gives eight columns of eight face-up cards and leaves 40 face-down cards in the
    // bank, 64 + 40 = 104.
    for (ArrayList<Card> col : G.cols) {
      assertEquals(8, col.size());
      assertTrue(col.stream().allMatch(c -> c.turned));
    }
    assertEquals(40, G.bank.size());
    assertTrue(G.bank.stream().noneMatch(c -> c.turned));
    assertEquals(nr + 1, G.gamenr);
    assertEquals(0, G.flips + G.score + G.elapsedTime);
    assertEquals(1, G.game_state);
    assertTrue(M.quitBtn.isVisible() && M.navPanel.isVisible() && !M.newBtn.isVisible());
    assertEquals(M.T.get(25), M.message.getText());
    // Cards slide into place, so the layout is checked only once cardsToMove has drained; the top
    // card of column 7 then sits seven column steps right of colX.
    waitFor(() -> G.cardsToMove.isEmpty());
    assertEquals(G.B.colX + 7 * G.B.dX, (int) card(M, 'C', 7, 7).getLayoutX());
  }

  @Test
  void bankCardsAndFlips() {
    MainPane M = start();
    Game G = M.G;
    fx(() -> press(M.newBtn));
    Card first = G.last(G.bank);
    // One click on the bank's top card turns it and puts it on the preview.
    fx(() -> click(first, 1));
    waitFor(() -> G.preview.size() == 1 && first.turned);
    // Forty clicks empty the bank; with maxFlips at 1, the next bankFlip returns all 40 preview
    // cards face down in reverse order, so the first card turned is on top again.
    fx(() -> {
      while (!G.bank.isEmpty()) click(G.last(G.bank), 1);
      G.maxFlips = 1;
      press(M.B.bankFlip);
      assertEquals(40, G.bank.size());
      assertEquals(0, G.preview.size());
      assertEquals(M.T.get(96), M.message.getText());
      assertEquals("0/1", M.scorePanel.flips.getText());
      // the first card turned lies on top of the bank again
      assertSame(first, G.last(G.bank));
      // A second flip is over the limit of 1: the message changes and the card just turned stays
      // on the preview, leaving 39 in the bank.
      click(G.last(G.bank), 1);
      press(M.B.bankFlip);
      assertEquals(M.T.get(95), M.message.getText());
      assertEquals(39, G.bank.size());
    });
  }

  @Test
  void dragShowsMarkersAndDrops() {
    MainPane M = start();
    board(M, "C0:H09", "C3:D10", "C7:S10");
    Game G = M.G;
    fx(() -> {
      Card c = card(M, 'C', 0, 0);
      // Pressing the H09 lights the markers on columns 3 and 7, whose D10 and S10 are one higher,
      // but not the marker on its own column.
      mouse(c, MouseEvent.MOUSE_PRESSED, MouseButton.PRIMARY, 0, 0, 1);
      assertTrue(M.B.cMarkers[3].isVisible() && M.B.cMarkers[7].isVisible());
      assertFalse(M.B.cMarkers[0].isVisible());
      assertSame(M.B.mG, M.B.cMarkers[7].getImage());
      // a drop on column 7 moves it there
      mouse(c, MouseEvent.MOUSE_DRAGGED, MouseButton.PRIMARY, 7 * G.B.dX, 40, 1);
      mouse(c, MouseEvent.MOUSE_RELEASED, MouseButton.PRIMARY, 7 * G.B.dX, 40, 1);
      assertEquals(List.of(c), G.cols.get(7).subList(1, 2));
      assertFalse(M.B.cMarkers[7].isVisible());
      // any card goes on an empty column; a drop beside the dump heaps is put back
      drag(c, -6 * G.B.dX, 0);
      // The -6·dX drag from column 7 lands on column 1, which is empty.
      assertEquals('C', c.heap);
      assertEquals(1, c.col);
      // Message 22 reports the refused drop, and the D10 keeps col 3 and returns to colX + 3·dX.
      drag(card(M, 'C', 3, 0), 30, -150);
      assertEquals(M.T.get(22), M.message.getText());
      assertEquals(3, card(M, 'C', 3, 0).col);
      assertEquals(G.B.colX + 3 * G.B.dX, (int) card(M, 'C', 3, 0).getLayoutX());
    });
  }

  @Test
  void markersReachTheEighthColumnAndDumpHeap() {
    MainPane M = start();
    // S05 fits both column 7, with H06 on it, and dump heap 7, with spades up to S04, so the last
    // index of each marker array is reached.
    board(M, "C0:S05", "C1:H09", "C2:H09", "C3:D09", "C4:D09", "C5:C09", "C6:C09", "C7:H06",
        "D7:S01 S02 S03 S04");
    fx(() -> {
      press(card(M, 'C', 0, 0));
      assertTrue(M.B.cMarkers[7].isVisible() && M.B.dMarkers[7].isVisible());
      assertSame(M.B.mG, M.B.dMarkers[7].getImage());
      assertTrue(M.B.droppable[7]);
    });
  }

  @Test
  void doubleClickAndDumpButtonSendCardsToDumpHeaps() {
    MainPane M = start();
    board(M, "C0:H05 C02", "C1:C03", "C2:H04", "D0:C01", "D5:H01 H02 H03", "P:C04");
    Game G = M.G;
    fx(() -> {
      // C02 is the top card of column 0; the click with a count of 2 sends it onto the C01 on dump
      // heap 0.
      Card c = card(M, 'C', 0, 1);
      click(c, 1);
      click(c, 2);
      assertEquals('D', c.heap);
      assertEquals(0, c.col);
      // C03, C04, H04 and H05 follow, the last two only after the first moved
      press(M.B.btnDump);
      // Afterwards dump 0 holds C01 to C04 and dump 5 holds H01 to H05, nine cards in all, so
      // cardsLeft is 104 − 9 = 95 and the score 90 is ten times that count.
      assertEquals(4, G.dumps.get(0).size());
      assertEquals(5, G.dumps.get(5).size());
      assertEquals(90, G.score);
      assertEquals(95, G.cardsLeft);
      assertEquals(G.score + "", M.scorePanel.score.getText());
    });
  }

  // eight heaps of whole suits from Ace up
  static String [] suits(String heap, int last) {
    // Heap d gets the suit at d % 4 of CDSH from Ace to King, except heap 7, which stops at last;
    // each entry ends with a space, and split drops the trailing empty piece. For example,
    // suits("D", 12) gives D0:C01 to C13 up to D7:H01 to H12.
    String [] h = new String[8];
    for (int d = 0; d < 8; d++) {
      h[d] = heap + d + ":";
      for (int v = 1; v <= (d == 7 ? last : 13); v++) h[d] += "CDSH".charAt(d % 4) + String.format("%02d ", v);
    }
    return h;
  }

  @Test
  void lastCardWinsTheGame() {
    MainPane M = start();
    // Seven full dump heaps, H01 to H12 on the eighth and the lone H13 on column 2 place all 104
    // cards, so sending H13 home is the final move.
    List<String> h = new ArrayList<String>(List.of(suits("D", 12)));
    h.add("C2:H13");
    board(M, h.toArray(new String[0]));
    Game G = M.G;
    int wins = G.wins;
    fx(() -> click(card(M, 'C', 2, 0), 1));
    fx(() -> click(card(M, 'C', 2, 0), 2));
    // The win shows message 24 and state 3 at once; state 9, message 11, the statistics dialog and
    // the win clip come later, once the new-game button reappears.
    assertEquals(M.T.get(24), M.message.getText());
    assertEquals(3, G.game_state);
    waitFor(() -> M.newBtn.isVisible());
    assertEquals(9, G.game_state);
    assertEquals(M.T.get(11), M.message.getText());
    assertTrue(M.statDlg.isShowing());
    assertEquals(wins + 1, G.wins);
    // 1040 is ten times the 104 cards on the dump heaps.
    assertEquals(1040, G.lastScore);
    assertTrue(M.mediaPlayer.getMedia().getSource().endsWith("win01.mp4"));
  }

  @Test
  void noMovesLeft() {
    MainPane M = start();
    // Each column holds one whole suit with its Ace at the bottom and its King on top, and the
    // bank is empty; clicking the top King of column 0 reports message 97.
    board(M, suits("C", 13));
    fx(() -> {
      click(card(M, 'C', 0, 12), 1);
      assertEquals(M.T.get(97), M.message.getText());
    });
  }

  @Test
  void quitEndsTheGameLostAndStopsTheTime() throws Exception {
    MainPane M = start();
    Game G = M.G;
    int losses = G.losses;
    fx(() -> press(M.newBtn));
    // Waiting until the clock shows 0:01 proves the timer runs before quitting.
    waitFor(() -> G.elapsedTime >= 1 && M.scorePanel.etime.getText().equals("0:01"));
    // The quit handler waits in a confirmation dialog, so answer presses it from a later FX task
    // and then clicks OK.
    answer(M.quitBtn, "OK");
    waitFor(() -> M.newBtn.isVisible());
    assertEquals(9, G.game_state);
    assertEquals(M.T.get(12), M.message.getText());
    assertTrue(M.statDlg.isShowing());
    assertEquals(losses + 1, G.losses);
    // The elapsed time must not grow over the next 1.2 seconds, which shows the timer has stopped.
    int t = G.elapsedTime;
    Thread.sleep(1200);
    assertEquals(t, G.elapsedTime);
  }

  @Test
  void soundsPlayOrReportAndPlayGoesOn() {
    MainPane M = start();
    fx(() -> {
      // Sound is switched on at an infinite negative volume; the settings test button and a new
      // game must still finish without an exception escaping fx, and play reaches state 1.
      M.G.soundsw = true;
      M.G.volume = Float.NEGATIVE_INFINITY;
      press(M.settingsBtn);
      press(M.settingsDlg.testBtn);
      M.settingsDlg.hide();
      press(M.newBtn);
      assertEquals(1, M.G.game_state);
    });
  }

  @Test
  void rightClicksPrintMovesAndHeaps() {
    MainPane M = start();
    board(M, "C0:H05", "C1:S06");
    PrintStream out = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    // System.out is swapped for a buffer only around the two secondary presses and restored in
    // finally, so later output goes to the console again.
    System.setOut(new PrintStream(buf));
    try {
      fx(() -> {
        mouse(M.aboutBtn, MouseEvent.MOUSE_PRESSED, MouseButton.SECONDARY, 0, 0, 1);
        mouse(M.statBtn, MouseEvent.MOUSE_PRESSED, MouseButton.SECONDARY, 0, 0, 1);
      });
    } finally {
      System.setOut(out);
    }
    // Between them the two presses print the move of H05 onto column 1, where S06 lies, and a line
    // for each heap with its cards.
    String s = buf.toString();
    assertTrue(s.contains("H05 -> C1"), s);
    assertTrue(s.contains("C0: H05"), s);
    assertTrue(s.contains("C1: S06"), s);
  }

  // the rules
  @Test
  void columnRules() {
    MainPane M = start();
    board(M, "C0:H05", "C1:S06", "C2:S07", "P:H04");
    Game G = M.G;
    fx(() -> {
      // fits takes the run that starts at a card, as runFrom builds it, plus a heap letter and an
      // index.
      ArrayList<Card> l = G.runFrom(card(M, 'C', 0, 0));
      assertTrue(G.fits(l, 'C', 1));     // one lower, any suit
      assertFalse(G.fits(l, 'C', 2));    // two lower
      assertTrue(G.fits(l, 'C', 5));     // empty column
      assertTrue(G.fits(l, 'P', 0));     // one higher, same suit
      assertFalse(G.fits(G.runFrom(card(M, 'C', 1, 0)), 'P', 0));
    });
  }

  @Test
  void dumpRulesTakeARunLastCardFirst() {
    MainPane M = start();
    board(M, "C0:S04 S03 S02", "C1:H04 S03 S02", "C2:S01", "D0:S01", "D1:H01");
    Game G = M.G;
    fx(() -> {
      assertTrue(G.fits(G.runFrom(card(M, 'C', 2, 0)), 'D', 4));   // an Ace on an empty heap
      assertFalse(G.fits(G.runFrom(card(M, 'C', 0, 1)), 'D', 1));  // wrong suit
      assertFalse(G.fits(G.runFrom(card(M, 'C', 1, 0)), 'D', 0));  // mixed suits
      // Dragging the S04 at the bottom of column 0 up onto dump heap 0 moves its whole run; S02
      // goes first, so the heap reads 1, 2, 3, 4 from the bottom.
      Card c = card(M, 'C', 0, 0);
      drag(c, 0, -165);
      assertEquals(4, G.dumps.get(0).size());
      assertEquals(List.of(1, 2, 3, 4), G.dumps.get(0).stream().map(x -> x.value).toList());
    });
  }

  @Test
  void aBrokenRunDoesNotMove() {
    MainPane M = start();
    // H07 and D06 form a run, but the gap from 9 to 7 leaves the S09 unmovable, so its drag list
    // is empty and a drag leaves it at colX.
    board(M, "C0:S09 H07 D06", "C1:H10");
    Game G = M.G;
    fx(() -> {
      Card c = card(M, 'C', 0, 0);
      assertFalse(c.moveable);
      assertTrue(card(M, 'C', 0, 1).moveable);
      G.createDragList(c);
      assertTrue(G.draglist.isEmpty());
      drag(c, 110, 0);
      assertEquals(0, c.col);
      assertEquals(G.B.colX, (int) c.getLayoutX());
    });
  }
}
