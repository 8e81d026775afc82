/*
 * A modal utility window shows one clickable image for each choice and hands the clicked choice to
 * choose(). The constructor builds the fixed layout once, and setup() must run before each
 * showing: it places the window beside the main stage and refills the images from choices().
 * Subclasses override choices(), image() and choose(). Each image's id is its choice name, so the
 * one shared pressedHandler tells images from the Cancel and Close buttons by id alone.
 */
package application;

import java.io.File;
import java.util.Arrays;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * Modal chooser of card decks, one image for each folder in res/decks. BackChooser and BgChooser
 * show their choices in the same way.
 */
public class DeckChooser extends Stage {
  DialogSettings S;
  MainPane M;
  Game G;
  Texts T;
  Stage stage;

  VBox pane = new VBox(10);
  FlowPane images = new FlowPane(10, 10);
  Label header = new Label();
  Button cancelBtn = new Button();
  Font comic12 = Font.font("Comic Sans MS", FontWeight.NORMAL, 12);
  Font comic13b = Font.font("Comic Sans MS", FontWeight.BOLD, 13);

  public DeckChooser(DialogSettings s) {
    this(s, 33, 35);
  }

  /**
   * title and head are text numbers that T.get turns into the window title and the header line.
   */
  DeckChooser(DialogSettings s, int title, int head) {
    super(StageStyle.UTILITY);
    S = s;
    M = S.M;
    G = S.G;
    T = S.T;
    stage = this;
    setTitle(T.get(title));
    setScene(new Scene(pane));
    pane.getStylesheets().add(getClass().getResource("application.css").toExternalForm());
    pane.setStyle("-fx-background-color: #8080c0");
    pane.setPadding(new Insets(12));
    setResizable(false);
    initModality(Modality.APPLICATION_MODAL);
    header.setText(T.get(head));
    header.setFont(comic13b);
    images.setPrefWrapLength(450);
    cancelBtn.setText(T.get(19)); // Cancel
    cancelBtn.setFont(comic12);
    cancelBtn.setCursor(M.hand);
    cancelBtn.setId("CANCEL");
    cancelBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
    pane.getChildren().addAll(header, images, cancelBtn);
  }

  // one image for each choice, with the choice as its id
  public void setup() {
    setX(M.stage.getX() + 350);
    setY(M.stage.getY() + 200);
    images.getChildren().clear();
    String [] names = choices();
    // File.list gives names in no fixed order, so sorting keeps the images in the same order on
    // every showing.
    Arrays.sort(names);
    for (String name : names) {
      ImageView img = new ImageView(image(name));
      // A choice named "CANCEL" or "CLOSE" would close the window instead of being chosen, since
      // the handler tests those ids first.
      img.setId(name);
      img.setCursor(M.hand);
      img.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
      images.getChildren().add(img);
    }
    sizeToScene();
  }

  String [] choices() {
    return new File("res/decks/").list();
  }

  // the deck's card that the settings dialog shows
  Image image(String name) {
    // Every deck is shown by its card with the same file name as card 24 of origdeck, so the
    // thumbnails can be compared card for card.
    return new Image("file:res/decks/" + name + "/" + G.origdeck.get(24).cval + ".jpg");
  }

  void choose(String name) {
    S.B.changeDeck(name);
    S.getDeckInUse();
    stage.hide();
  }

  EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {
    public void handle(MouseEvent e) {
      String id = ((Node) e.getSource()).getId();
      switch (id) {
      case "CANCEL":
      case "CLOSE": stage.hide(); break;
      default: choose(id);
      }
    }
  };
}
