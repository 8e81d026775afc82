/*
 * Checks the opening screen, the about dialog with its help window, and the clips played from the
 * score panel.
 */
package application;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import javafx.scene.media.MediaPlayer;

// Start, about and help, and the clips
class StartTest extends FxBase {

  @Test
  void startSpreadsTheCardsAndOffersANewGame() {
    MainPane M = start();
    fx(() -> {
      // The whole deck of 104 cards is spread face down before the first game, with message 7 and
      // only the new-game button offered.
      assertEquals(104, M.G.origdeck.size());
      assertEquals(M.T.get(7), M.message.getText());
      assertTrue(M.newBtn.isVisible());
      assertTrue(M.message.getStyle().contains("-fx-border-color: black"));
      assertFalse(M.quitBtn.isVisible());
      assertNotNull(M.bgImage.getImage());
      assertTrue(M.getChildren().containsAll(java.util.List.of(M.B, M.scorePanel, M.message, M.logo)));
      // the last card of the arch lies at the right end of the spread
      Card c = M.G.origdeck.get(103);
      // Cards are spaced 6 pixels apart, so card 103 lies 618 pixels right of spreadPos.x.
      assertEquals(M.B.spreadPos.x + 103 * 6, (int) c.getLayoutX());
      assertFalse(c.turned);
    });
  }

  @Test
  void aboutOpensHelpInBothLanguages() throws Exception {
    MainPane M = start();
    fx(() -> press(M.aboutBtn));
    assertTrue(M.aboutDlg.isShowing());
    double x = M.aboutDlg.cards[0].getLayoutX(), y = M.aboutDlg.cards[0].getLayoutY();
    // The about dialog moves its cards, so the test waits for card 0 to leave its first place.
    waitFor(() -> M.aboutDlg.cards[0].getLayoutX() != x || M.aboutDlg.cards[0].getLayoutY() != y);
    fx(() -> press(M.aboutDlg.helpBtn));
    // Help opens in the first language and closes the about dialog; the flag switches the page to
    // the other language.
    waitFor(() -> M.help.isShowing() && M.help.engine.getLocation().endsWith("help_us.html"));
    assertFalse(M.aboutDlg.isShowing());
    fx(() -> press(M.help.hFlag));
    waitFor(() -> M.help.engine.getLocation().endsWith("help_sv.html"));
    fx(() -> {
      press(M.aboutBtn);
      press(M.aboutDlg.OKBtn);
      assertFalse(M.aboutDlg.isShowing());
    });
  }

  @Test
  void scorePanelPlaysWinAndLoseClipsInTurn() {
    MainPane M = start();
    // Presses on the score panel alternate the clips: the first plays the win clip, a press on the
    // view stops it, hides the view and drops the player, and the next press plays the lose clip.
    fx(() -> press(M.scorePanel));
    assertTrue(M.mediaView.isVisible());
    assertTrue(M.mediaPlayer.getMedia().getSource().endsWith("win01.mp4"));
    waitFor(() -> M.mediaPlayer.getStatus() == MediaPlayer.Status.PLAYING);
    fx(() -> press(M.mediaView));
    waitFor(() -> !M.mediaView.isVisible() && M.mediaPlayer == null);
    fx(() -> press(M.scorePanel));
    assertTrue(M.mediaPlayer.getMedia().getSource().endsWith("lose01.mp4"));
  }
}
