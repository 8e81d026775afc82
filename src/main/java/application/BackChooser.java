/*
 * Offers each .jpg file in res/backs as a card back, shows it by its image and, on a click, passes
 * the name to the board's changeBack, calls the settings dialog's getDeckInUse and closes.
 */
package application;

import java.io.File;

import javafx.scene.image.Image;

/**
 * Modal chooser of card backs, one image for each file in res/backs.
 */
public class BackChooser extends DeckChooser {

  public BackChooser(DialogSettings s) {
    super(s, 36, 37);
  }

  String [] choices() {
    String [] names = new File("res/backs/").list((dir, name) -> name.endsWith(".jpg"));
    // Drops the four characters of ".jpg", so "back1.jpg" becomes "back1", the form that image()
    // and changeBack take.
    for (int i = 0; i < names.length; i++)
      names[i] = names[i].substring(0, names[i].length() - 4);
    return names;
  }

  Image image(String name) {
    return new Image("file:res/backs/" + name + ".jpg");
  }

  void choose(String name) {
    S.B.changeBack(name);
    S.getDeckInUse();
    stage.hide();
  }
}
