package application;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventType;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.DialogPane;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.Window;

// Helpers for the tests: the toolkit, the window built as Main builds it, mouse events and boards
class FxBase {
  static {
    // Platform.startup may run only once per JVM; every later call throws IllegalStateException,
    // which here means the toolkit is already up.
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException e) {
      // already running
    }
    // Without this the FX runtime would shut down when a test closes its last window, and later
    // runLater calls would never run.
    Platform.setImplicitExit(false);
  }

  // run on the FX thread and wait for it
  static void fx(Runnable r) {
    // The future carries the outcome back, so an assertion that fails on the FX thread fails the
    // test instead of being lost there.
    CompletableFuture<Void> f = new CompletableFuture<Void>();
    Platform.runLater(() -> {
      try {
        r.run();
        f.complete(null);
      } catch (Throwable t) {
        f.completeExceptionally(t);
      }
    });
    try {
      // Never call this from the FX thread: the queued runnable cannot run while that thread
      // waits, so the call fails after 20 seconds.
      f.get(20, TimeUnit.SECONDS);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Polls every 50 ms for up to 15 seconds and reads the condition on the FX thread; a condition
   * that never holds fails with "timed out".
   */
  static void waitFor(BooleanSupplier cond) {
    long end = System.currentTimeMillis() + 15000;
    boolean [] ok = {false};
    while (System.currentTimeMillis() < end) {
      fx(() -> ok[0] = cond.getAsBoolean());
      if (ok[0]) return;
      try { Thread.sleep(50); } catch (InterruptedException e) { }
    }
    assertTrue(ok[0], "timed out");
  }

  // the window as Main builds it, after the opening spread
  static MainPane start() {
    MainPane [] m = new MainPane[1];
    fx(() -> {
      Stage stage = new Stage();
      m[0] = new MainPane("", stage);
      stage.setScene(new Scene(m[0], m[0].pSize.width, m[0].pSize.height));
      stage.show();
      // Set after the constructor, which overrides its setting, so the tests run with sound off
      // unless one turns it on.
      m[0].G.soundsw = false;
    });
    // The opening spread ends with the new-game button shown, or in state 1 when a saved game was
    // taken up at start.
    waitFor(() -> m[0].newBtn.isVisible() || m[0].G.game_state == 1);
    return m[0];
  }

  static void mouse(Node n, EventType<MouseEvent> type, MouseButton b, double x, double y, int clicks) {
    // Fired straight at the node, with screen and scene coordinates equal and the button-down flag
    // matching the button, so handlers run without a real pointer; call it on the FX thread.
    Event.fireEvent(n, new MouseEvent(type, x, y, x, y, b, clicks,
        false, false, false, false, b == MouseButton.PRIMARY, false, b == MouseButton.SECONDARY,
        false, false, false, null));
  }

  static void press(Node n) {
    mouse(n, MouseEvent.MOUSE_PRESSED, MouseButton.PRIMARY, 0, 0, 1);
  }

  /**
   * Only pressed and released are fired, never MOUSE_CLICKED; a double click is the same pair with
   * a count of 2.
   */
  static void click(Node n, int clicks) {
    mouse(n, MouseEvent.MOUSE_PRESSED, MouseButton.PRIMARY, 0, 0, clicks);
    mouse(n, MouseEvent.MOUSE_RELEASED, MouseButton.PRIMARY, 0, 0, clicks);
  }

  // drag a card by dx, dy and drop it there
  static void drag(Card c, int dx, int dy) {
    // The press is at 0, 0, so the drag and release coordinates are the offset from where the card
    // was taken.
    mouse(c, MouseEvent.MOUSE_PRESSED, MouseButton.PRIMARY, 0, 0, 1);
    mouse(c, MouseEvent.MOUSE_DRAGGED, MouseButton.PRIMARY, dx, dy, 1);
    mouse(c, MouseEvent.MOUSE_RELEASED, MouseButton.PRIMARY, dx, dy, 1);
  }

  // press a node whose handler waits in a dialog, then press the dialog's button with that text
  static void answer(Node n, String button) {
    // Queued rather than run through fx, because the handler stays in the dialog until a button is
    // pressed and fx would wait for it until the timeout.
    Platform.runLater(() -> press(n));
    Button [] b = new Button[1];
    waitFor(() -> {
      for (Window w : Window.getWindows())
        if (w.isShowing() && w.getScene().getRoot() instanceof DialogPane)
          for (var bt : ((DialogPane) w.getScene().getRoot()).getButtonTypes()) {
            Button x = (Button) ((DialogPane) w.getScene().getRoot()).lookupButton(bt);
            // Buttons are matched by their shown text, so the text must be in the current
            // language.
            if (x.getText().equals(button)) b[0] = x;
          }
      return b[0] != null;
    });
    fx(() -> b[0].fire());
    fx(() -> {});   // the handler goes on after the dialog
  }

  // a game in play on this board: heaps given as "C0:S05 H04", "D7:S01", "P:H07"; the rest in the bank
  static void board(MainPane M, String... heaps) {
    Game G = M.G;
    ArrayList<Card> rest = new ArrayList<Card>(G.origdeck);
    // Slots: 0 the bank, 1 the preview, 2 to 9 dump heaps D0 to D7, 10 to 17 columns C0 to C7.
    String [] spec = new String[18];
    Arrays.fill(spec, "");
    for (String h : heaps) {
      String [] p = h.split(":");
      // For example, "C3" gives 10 + 3 = 13 and "D7" gives 2 + 7 = 9.
      int t = p[0].equals("P") ? 1 : (p[0].charAt(0) == 'D' ? 2 : 10) + p[0].charAt(1) - '0';
      for (String cv : p[1].split(" ")) {
        // This takes the first unused card of that value, so a value can be named as often as the
        // deck holds it; naming it once more makes get() throw.
        Card c = rest.stream().filter(x -> x.cval.equals(cv)).findFirst().get();
        rest.remove(c);
        spec[t] += c.nr + ",";
      }
    }
    for (Card c : rest) spec[0] += c.nr + ",";
    fx(() -> {
      G.hist.clear();
      // This is the only position, so showState(0) lays out this board and there is nothing
      // earlier to step back to.
      G.hist.add("0/" + String.join("/", spec));
      G.game_state = 1;
      G.showState(0);
      M.navPanel.setVisible(true);
      M.quitBtn.setVisible(true);
      M.newBtn.setVisible(false);
    });
  }

  static Card card(MainPane M, char heap, int col, int row) {
    // Row 0 is the first card named for the heap, the one the others lie on.
    return M.G.heapOf(heap, col).get(row);
  }
}
