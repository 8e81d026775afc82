package application;

import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;

/**
 * Modal chooser of backgrounds, one thumbnail for each background: a click changes the board's
 * background at once, and Close closes the chooser.
 */
public class BgChooser extends DeckChooser {
  Label txt1 = new Label();
  /**
   * This is the same button as cancelBtn; the id CLOSE gets the same hide as CANCEL in
   * pressedHandler.
   */
  Button closeButton = cancelBtn;

  public BgChooser(DialogSettings s) {
    super(s, 34, 38);
    txt1.setText(T.get(39));
    txt1.setFont(comic12);
    closeButton.setText(T.get(40));
    closeButton.setId("CLOSE");
    // Index 1 puts the remark between the header and the thumbnails.
    pane.getChildren().add(1, txt1);
  }

  String [] choices() {
    String [] ids = new String [M.bgList.size()];
    for (int i = 0; i < ids.length; i++)
      ids[i] = "" + i;
    return ids;
  }

  Image image(String name) {
    return M.bgList.get(Integer.parseInt(name));
  }

  /**
   * The chooser stays open, so several backgrounds can be tried before Close.
   */
  void choose(String name) {
    G.newbgnr = Integer.parseInt(name);
    M.setBgImage();
    S.bgImg.setImage(M.bgList.get(G.newbgnr));
  }
}
