/*
 * Checks how positions are kept and restored: the history list behind the navigator buttons, the
 * encoding and decoding of one position, the saved game written at exit and read at the next
 * start, and the setup file. Positions live as strings in G.hist, indexed by histNr, with markNr
 * holding the marked entry; showState(i) lays out the board from entry i.
 */
package application;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.jupiter.api.Test;

// Positions, the navigator, the saved game and the setup file
class PositionTest extends FxBase {

  @Test
  void navigatorMovesThroughThePositions() {
    MainPane M = start();
    Game G = M.G;
    Navigator N = M.navPanel;
    fx(() -> {
      press(M.newBtn);
      click(G.last(G.bank), 1);
      click(G.last(G.bank), 1);
      // The deal is entry 0 and each bank click adds one, so two clicks give three entries.
      assertEquals(3, G.hist.size());
      press(N.backBtn);
      assertEquals(1, G.preview.size());
      assertEquals(39, G.bank.size());
      // The mark is set at entry 1; reset returns to the deal, with an empty preview and eight
      // cards in column 7, and gomark jumps back to entry 1.
      press(N.markBtn);
      press(N.resetBtn);
      assertEquals(0, G.preview.size());
      assertEquals(8, G.cols.get(7).size());
      press(N.gomarkBtn);
      assertEquals(1, G.histNr);
      press(N.forwardBtn);
      assertEquals(2, G.preview.size());
      press(N.backBtn);
      press(N.backBtn);
      // After going back to entry 0, resume returns to the newest entry, 2, with both preview
      // cards face up.
      press(N.resumeBtn);
      assertEquals(2, G.histNr);
      assertTrue(G.preview.stream().allMatch(c -> c.turned));
      // a move from an earlier position drops the later ones, and the mark beyond it
      press(N.markBtn);
      press(N.resetBtn);
      click(G.last(G.bank), 1);
      assertEquals(2, G.hist.size());
      assertEquals(-1, G.markNr);
    });
  }

  @Test
  void positionsRoundTrip() {
    MainPane M = start();
    board(M, "C0:S05 H04", "D7:S01", "P:H07 D02");
    Game G = M.G;
    fx(() -> {
      G.flips = 2;
      // The encoded string carries the flip count: showState(0) on the board's own entry resets
      // flips to 0, and restoring the encoded entry brings back 2.
      String s = G.encode();
      G.showState(0);
      assertEquals(0, G.flips);
      G.hist.set(0, s);
      G.showState(0);
      assertEquals(s, G.encode());
      assertEquals(2, G.flips);
      assertEquals("D02", G.last(G.preview).cval);
      // Five cards are placed, so 99 stay in the bank.
      assertEquals(99, G.bank.size());
      // A string with too few heap fields is rejected by decode.
      assertThrows(Exception.class, () -> G.decode("0/1,2,/"));
    });
  }

  @Test
  void exitSavesTheGameAndSetupFileThatTheNextStartReads() throws Exception {
    File saved = new File("res/saved.cfg"), keep = new File("target/saved.keep");
    // Any existing saved game is moved aside and put back in finally, because the test writes and
    // deletes res/saved.cfg.
    if (saved.exists()) Files.move(saved.toPath(), keep.toPath(), StandardCopyOption.REPLACE_EXISTING);
    try {
      MainPane M = start();
      Game G = M.G;
      G.cfgName = File.createTempFile("setup", ".cfg").getPath();
      fx(() -> {
        press(M.newBtn);
        click(G.last(G.bank), 1);
        press(M.navPanel.markBtn);
        click(G.last(G.bank), 1);
        G.flips = 1;
        G.elapsedTime = 77;
        // recordState adds entry 3 after the two clicks, holding flips 1 and 77 seconds.
        G.recordState();
        G.maxFlips = 5;
        G.wins = 4;
        // the calls of Exit, Yes
        G.eTimer.stop();
        G.saveGame();
        G.writeConfig();
      });
      // The next start reads the saved game, shows message 20, resumes play and deletes the file.
      MainPane N = start();
      assertEquals(N.T.get(20), N.message.getText());
      waitFor(() -> N.G.game_state == 1);
      assertFalse(saved.exists());
      assertEquals(G.encode(), N.G.encode());
      assertEquals(G.gamenr, N.G.gamenr);
      assertEquals(1, N.G.flips);
      assertEquals(1, N.G.markNr);
      assertEquals(3, N.G.histNr);
      // The value is at least 77 because the clock runs on once play resumes.
      assertTrue(N.G.elapsedTime >= 77);
      assertTrue(N.quitBtn.isVisible() && N.navPanel.isVisible());
      fx(() -> press(N.navPanel.gomarkBtn));
      assertEquals(1, N.G.preview.size());
      N.G.cfgName = G.cfgName;
      fx(() -> N.G.readConfig());
      assertEquals(5, N.G.maxFlips);
      assertEquals(4, N.G.wins);
      // a broken saved file is reported and the start goes on
      Files.writeString(saved.toPath(), "1\n2\n");
      MainPane B = start();
      assertEquals(B.T.get(7), B.message.getText());
      fx(() -> B.G.checkSaved());
      assertFalse(saved.exists());
    } finally {
      if (keep.exists()) Files.move(keep.toPath(), saved.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
  }

  @Test
  void setupFileDefaultsAndErrors() throws Exception {
    MainPane M = start();
    Game G = M.G;
    File f = File.createTempFile("setup", ".cfg");
    // A setup file that does not exist gives the defaults: maxFlips 3, with markers and sounds on.
    G.cfgName = f.getPath() + ".none";
    G.maxFlips = 7;
    fx(() -> G.readConfig());
    assertEquals(3, G.maxFlips);
    assertTrue(G.markSw && G.soundsw);
    // A bad lang value prints one error naming the file, and the maxFlips=9 line in the same file
    // is not taken either.
    Files.writeString(f.toPath(), "maxFlips=9\nlang=x\n");
    G.cfgName = f.getPath();
    PrintStream err = System.err;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setErr(new PrintStream(buf));
    try {
      fx(() -> G.readConfig());
    } finally {
      System.setErr(err);
    }
    assertEquals(M.T.get(6) + f.getPath(), buf.toString().trim());
    assertEquals(3, G.maxFlips);
    assertEquals(0, G.lang);
  }
}
