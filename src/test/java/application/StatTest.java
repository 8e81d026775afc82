/*
 * Checks the statistics dialog: the figures it shows, and how showStat updates streaks, records
 * and scores after a win or a loss. withFigures sets the counters directly on a fresh window
 * before anything runs, and text reads one value label of the dialog.
 */
package application;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// The statistics dialog and its rules
class StatTest extends FxBase {

  static MainPane withFigures(int streak, int wins, int losses, int best) {
    MainPane M = start();
    Game G = M.G;
    G.streak = streak;
    G.wins = wins;
    G.losses = losses;
    G.bestWin = G.bestLoss = best;
    G.highScore = 500;
    return M;
  }

  static String text(MainPane M, int i) {
    return M.statDlg.vals[i].getText();
  }

  @Test
  void buttonShowsTheFigures() {
    MainPane M = withFigures(2, 3, 1, 2);
    fx(() -> press(M.statBtn));
    assertTrue(M.statDlg.isShowing());
    assertEquals(M.T.get(2), M.statDlg.getTitle());
    assertEquals("500", text(M, 1));
    assertEquals("3", text(M, 5));
    // The win rate is wins over games: 3 of 4 gives 75 %.
    assertEquals("75 %", text(M, 7));
  }

  @Test
  void aWinAfterLossesWithANewRecord() {
    MainPane M = withFigures(-2, 1, 2, 2);
    // 600 beats the high score of 500, so the value gains the T.get(57) suffix; streak -2 becomes
    // 1, the loss record of 2 stays, and 2 wins of 4 give 50 %.
    M.G.score = 600;
    fx(() -> M.showStat(true, "W"));
    Game G = M.G;
    assertEquals(1, G.streak);
    assertEquals(2, G.bestLoss);
    assertEquals("600" + M.T.get(57), text(M, 1));
    assertEquals("50 %", text(M, 7));
    // Row 8 shows one of the texts 70 to 78 after a win, and one of 79 to 92 after a loss.
    int t = java.util.Arrays.asList(M.T.t).indexOf(text(M, 8));
    assertTrue(t >= 70 && t <= 78, text(M, 8));
  }

  @Test
  void aLossAfterWins() {
    MainPane M = withFigures(3, 3, 0, 3);
    M.G.score = 100;
    M.G.bestLoss = 0;
    // A loss ends a winning streak of 3 with streak -1, keeps bestWin at 3, raises bestLoss from 0
    // to 1 and records 100 as lastScore, leaving the 500 high score alone.
    fx(() -> M.showStat(true, "L"));
    assertEquals(-1, M.G.streak);
    assertEquals(3, M.G.bestWin);
    assertEquals(1, M.G.bestLoss);
    assertEquals(100, M.G.lastScore);
    assertEquals("500", text(M, 1));
    int t = java.util.Arrays.asList(M.T.t).indexOf(text(M, 8));
    assertTrue(t >= 79 && t <= 92, text(M, 8));
  }

  @Test
  void noGamesYet() {
    MainPane M = withFigures(0, 0, 0, 0);
    fx(() -> M.showStat(false, " "));
    // With no games played the rate reads 0 % and row 8 stays empty.
    assertEquals("0 %", text(M, 7));
    assertEquals("", text(M, 8));
  }

  @Test
  void resetAsksFirst() {
    MainPane M = withFigures(2, 3, 1, 2);
    fx(() -> press(M.statBtn));
    // Reset asks in a dialog first: Cancel keeps the figures and OK zeroes them.
    answer(M.statDlg.resetBtn, "Cancel");
    assertEquals(3, M.G.wins);
    answer(M.statDlg.resetBtn, "OK");
    assertEquals(0, M.G.wins + M.G.losses + M.G.highScore + M.G.streak);
    assertEquals("0", text(M, 5));
  }

  @Test
  void languageRelabelsTheDialog() {
    MainPane M = start();
    fx(() -> {
      press(M.statBtn);
      // Changing the language while the dialog is open relabels it; the language goes back to 0 at
      // the end.
      M.B.changeLang(1);
      assertEquals(M.T.ts[47], M.statDlg.lblS.getText());
      assertEquals(M.T.ts[56], M.statDlg.resetBtn.getText());
      M.B.changeLang(0);
    });
  }
}
