/*
 * Exercises the settings dialog and the three image choosers it opens. Changes made in the dialog
 * take effect on the game when OK is pressed, while a chooser applies its choice as soon as one of
 * its images is pressed. Openers that wait in a shown window are pressed through
 * Platform.runLater, so the test thread can poll until that window appears.
 */
package application;

import static org.junit.jupiter.api.Assertions.*;

import java.util.function.Supplier;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.junit.jupiter.api.Test;

// The settings dialog and its deck, back and background choosers
class SettingsTest extends FxBase {

  /**
   * Opens the settings dialog on a new window and returns that window.
   */
  static MainPane settings() {
    MainPane M = start();
    fx(() -> press(M.settingsBtn));
    return M;
  }

  // open a chooser from the settings dialog and press its image of that choice
  static void choose(Supplier<DeckChooser> dlg, Node opener, String id) {
    // The press is queued rather than awaited because the opener stays busy while the chooser
    // shows; the chooser is read through the supplier because its field is set only when it opens.
    Platform.runLater(() -> press(opener));
    waitFor(() -> dlg.get() != null && dlg.get().isShowing());
    fx(() -> press(dlg.get().images.getChildren().stream().filter(n -> n.getId().equals(id)).findFirst().get()));
  }

  @Test
  void languageSwitchesTheDialogAndOnOkTheProgram() {
    MainPane M = settings();
    DialogSettings S = M.settingsDlg;
    fx(() -> {
      // Choosing the other language relabels the dialog at once from table ts, but the game's
      // language changes only on OK.
      S.radios.fire();
      assertEquals(M.T.ts[26], S.oTxt.getText());
      assertEquals(M.T.ts[19], S.cancelBtn.getText());
      press(S.OKBtn);
      assertEquals(1, M.G.lang);
      assertSame(M.quitImg[1], M.quitBtn.getImage());
      assertEquals(M.T.ts[69], M.scorePanel.lbl1.getText());
      press(M.settingsBtn);
      // Switching back and then pressing Cancel returns the dialog to the ts labels and leaves
      // lang at 1; changeLang(0) restores the first language at the end.
      S.radioe.fire();
      assertEquals(M.T.te[26], S.oTxt.getText());
      press(S.cancelBtn);
      assertEquals(M.T.ts[26], S.oTxt.getText());
      assertEquals(1, M.G.lang);
      M.B.changeLang(0);
    });
  }

  @Test
  void maxFlipsAndMarkersApplyOnOk() {
    MainPane M = settings();
    DialogSettings S = M.settingsDlg;
    fx(() -> {
      // New values for maxFlips and the marker switch apply on OK; with markers off, pressing H05
      // no longer shows the marker on column 1 above S06.
      S.spinner.getValueFactory().setValue(6);
      S.check1.setSelected(false);
      press(S.OKBtn);
      assertEquals(6, M.G.maxFlips);
      assertFalse(M.G.markSw);
    });
    board(M, "C0:H05", "C1:S06");
    fx(() -> {
      press(card(M, 'C', 0, 0));
      assertFalse(M.B.cMarkers[1].isVisible());
    });
  }

  @Test
  void soundSwitchSliderAndTest() {
    MainPane M = settings();
    DialogSettings S = M.settingsDlg;
    fx(() -> {
      // start() switched sound off, so the first fire turns it on and enables the slider and test
      // button, and the second fire undoes both.
      S.soundCheck.fire();
      assertTrue(S.soundCheck.isSelected() && M.G.soundsw);
      assertFalse(S.slider.isDisable() || S.testBtn.isDisable());
      S.soundCheck.fire();
      assertFalse(M.G.soundsw);
      assertTrue(S.slider.isDisable() && S.testBtn.isDisable());
      // The volume is set when the mouse is released on the slider; 50 gives -6.02, which equals
      // 20·log10(50/100).
      S.slider.setValue(50);
      mouse(S.slider, MouseEvent.MOUSE_RELEASED, MouseButton.PRIMARY, 0, 0, 1);
      assertEquals(-6.02, M.G.volume, 0.01);
    });
  }

  @Test
  void deckChooserChangesTheFronts() {
    MainPane M = settings();
    DialogSettings S = M.settingsDlg;
    fx(() -> press(M.newBtn));
    // Choosing deck2 closes the chooser and redraws the dealt cards from the new fronts, where a
    // card's index is si × 13 + value − 1, so the Ace of suit 0 is front 0.
    choose(() -> S.deckDlg, S.deckImg, "deck2");
    assertEquals("deck2", M.G.deckName);
    assertFalse(S.deckDlg.isShowing());
    Card c = card(M, 'C', 0, 7);
    assertSame(M.G.fronts.get(c.si * 13 + c.value - 1), c.getImage());
    assertTrue(M.G.fronts.get(0).getUrl().contains("deck2"));
    assertSame(M.G.origdeck.get(24).icon, S.deckImg.getImage());
    // Reopening the chooser and pressing Cancel keeps deck2.
    Platform.runLater(() -> press(S.deckImg));
    waitFor(() -> S.deckDlg.isShowing());
    fx(() -> press(S.deckDlg.cancelBtn));
    assertEquals("deck2", M.G.deckName);
  }

  @Test
  void backChooserChangesTheBacks() {
    MainPane M = settings();
    DialogSettings S = M.settingsDlg;
    // The new back goes to the face-down cards of the opening spread and to the dialog's
    // thumbnail.
    choose(() -> S.backDlg, S.backImg, "back2");
    assertEquals("back2", M.G.backName);
    assertTrue(M.G.backside.getUrl().endsWith("back2.jpg"));
    assertSame(M.G.backside, M.G.origdeck.get(0).getImage());
    assertSame(M.G.backside, S.backImg.getImage());
  }

  @Test
  void backgroundChooserChangesTheBackground() {
    MainPane M = settings();
    DialogSettings S = M.settingsDlg;
    // 1 − bgnr picks the other of backgrounds 0 and 1.
    String other = "" + (1 - M.G.bgnr);
    choose(() -> S.bgDlg, S.bgImg, other);
    assertEquals(other, "" + M.G.bgnr);
    // The background's URL matches the thumbnail path without its first character; unlike the deck
    // chooser, this chooser stays open until closeButton is pressed.
    assertTrue(M.bgi.getUrl().endsWith(M.bgThumbs[M.G.bgnr].substring(1)));
    assertSame(M.bgList.get(M.G.bgnr), S.bgImg.getImage());
    assertTrue(S.bgDlg.isShowing());
    fx(() -> press(S.bgDlg.closeButton));
    assertFalse(S.bgDlg.isShowing());
  }
}
