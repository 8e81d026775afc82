package application;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.stage.Stage;

// The start: builds the main pane in a window of its size
public class Main extends Application {

  @Override
  public void start(Stage stage) {
    // The first raw argument goes to MainPane; with none, an empty string is passed.
    String arg = getParameters().getRaw().isEmpty() ? "" : getParameters().getRaw().get(0);
    MainPane M = new MainPane(arg, stage);
    // The window is sized to the main pane's preferred size.
    stage.setScene(new Scene(M, M.pSize.width, M.pSize.height));
    stage.show();
  }

  public static void main(String[] args) {
    launch(args);
  }
}
