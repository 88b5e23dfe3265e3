/*
 * JUnit tests that start JavaFX once, build a fresh High_and_low game on a new Stage before each
 * test, and drive it the way a player would, by typing into the text field and firing buttons by
 * id. Each check runs inside onFx, which queues the work on the FX thread and blocks the test
 * thread until it ends. Results are read straight from the game's fields and from the file names
 * of the images on show.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.image.ImageView;
import javafx.scene.image.PixelReader;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

//実際のゲームをStageで起動し、プレイヤーと同じようにボタンを押して確かめる
class High_and_lowTest {
	High_and_low game;
	Stage stage;

	@BeforeAll
	static void startFx() throws Exception {
		CompletableFuture<Void> started = new CompletableFuture<>();
		// Platform.startup may only run once per JVM, so it sits in a static BeforeAll and the
		// test waits up to 30 seconds for the start callback.
		Platform.startup(() -> started.complete(null));
		started.get(30, TimeUnit.SECONDS);
		// Keeps the toolkit alive even when no window is showing.
		Platform.setImplicitExit(false);
	}

	@BeforeEach
	void startGame() throws Exception {
		onFx(() -> {
			stage = new Stage();
			game = new High_and_low();
			game.start(stage);
		});
	}

	interface FxAction {
		void run() throws Exception;
	}

	//FXスレッドで実行して終わるまで待つ
	static void onFx(FxAction action) throws Exception {
		CompletableFuture<Void> done = new CompletableFuture<>();
		// Both paths complete the future, so a failed assertion reaches the test thread as an
		// ExecutionException from get.
		Platform.runLater(() -> {
			try {
				action.run();
				done.complete(null);
			} catch (Throwable e) {
				done.completeExceptionally(e);
			}
		});
		done.get(30, TimeUnit.SECONDS);
	}

	/**
	 * The id is looked up as a CSS selector, and fire runs the button's action as if it were
	 * clicked.
	 */
	void press(String id) {
		((Button)stage.getScene().lookup("#" + id)).fire();
	}

	void choose(String text) {
		game.tf.setText(text);
		press("o_btn");
	}

	/**
	 * Keeps only the last URL segment, so ".../num_0.png" becomes "num_0.png".
	 */
	static String shows(ImageView view) {
		String url = view.getImage().getUrl();
		return url.substring(url.lastIndexOf('/') + 1);
	}

	static boolean allGreen(PixelReader pr, int w, int h) {
		for(int x = 0; x < w; x++) {
			for(int y = 0; y < h; y++) {
				// Needs an exact colour match, and returns at the first pixel that differs.
				if(!pr.getColor(x, y).equals(Color.GREEN)) {
					return false;
				}
			}
		}
		return true;
	}

	@Test
	void startShowsTheBoard() throws Exception {
		onFx(() -> {
			assertTrue(stage.isShowing());
			assertEquals("HIGH & LOW", stage.getTitle());
			assertEquals("num_0.png", shows(game.pt_view[0]));
			assertEquals("vs.png", shows(game.pt_view[1]));
			assertEquals("num_0.png", shows(game.pt_view[2]));
			for(int n = 1; n <= 9; n++) {
				assertEquals("card_" + n + ".png", shows(game.player_used_view[n - 1]));
				assertEquals("card_" + n + ".png", shows(game.ai_used_view[n - 1]));
			}
			assertEquals("card_que_big.png", shows(game.p_turn_view));
			assertEquals("card_que_big.png", shows(game.a_turn_view));
		});
	}

	@Test
	void chooseCardAcceptsOnlyUnusedCardsOneAtATime() throws Exception {
		onFx(() -> {
			// Text that is not a number, empty text, and the out-of-range values 0 and 10 must all
			// leave now_turn at 0.
			for(String bad : new String[] {"x", "", "0", "10"}) {
				choose(bad);
				assertEquals(0, game.now_turn, bad);
			}
			choose("3");
			assertEquals(1, game.now_turn);
			assertEquals("card_3_big.png", shows(game.p_turn_view));
			assertEquals("d_card_3.png", shows(game.player_used_view[2]));
			// The NPC's card for turn n is ai_list.get(n - 1).
			assertEquals(game.ai_list.get(0), game.ai_choice_num);
			assertEquals("card_que_big.png", shows(game.a_turn_view));

			//判定前の2枚目は受け付けない
			choose("4");
			assertEquals(1, game.now_turn);
			assertEquals("card_3_big.png", shows(game.p_turn_view));

			// Judging unlocks the next choice.
			press("d_btn");
			//使用済みのカード
			choose("3");
			assertEquals(1, game.now_turn);
			choose("4");
			assertEquals(2, game.now_turn);
			assertEquals(game.ai_list.get(1), game.ai_choice_num);
		});
	}

	@Test
	void judgeScoresByEachRuleOverAFullGame() throws Exception {
		onFx(() -> {
			//カード未選択の判定は点にならない
			press("h_btn");
			assertEquals(0, game.player_pt + game.ai_pt);

			//NPCは1から順に出す。各判定で低い・同じ・高いカードを一度ずつ試す
			Collections.sort(game.ai_list);
			int[] cards = {1, 3, 2, 4, 6, 5, 7, 9, 8};
			String[] judges = {"h_btn", "h_btn", "h_btn", "d_btn", "d_btn", "d_btn", "l_btn", "l_btn", "l_btn"};
			boolean[] wins = {false, true, false, true, false, false, false, false, true};
			int player = 0;
			int ai = 0;
			for(int turn = 1; turn <= 9; turn++) {
				int npc = turn;
				choose(String.valueOf(cards[turn - 1]));
				press(judges[turn - 1]);
				if(wins[turn - 1]) {
					player++;
				} else {
					ai++;
				}
				assertEquals(player, game.player_pt, "turn " + turn);
				assertEquals(ai, game.ai_pt, "turn " + turn);
				assertEquals("num_" + player + ".png", shows(game.pt_view[0]));
				assertEquals("num_" + ai + ".png", shows(game.pt_view[2]));
				assertEquals("card_" + npc + "_big.png", shows(game.a_turn_view));
				assertEquals("d_card_" + npc + ".png", shows(game.ai_used_view[npc - 1]));

				//同じカードの判定は2度目で点にならない
				press(judges[turn - 1]);
				assertEquals(turn, game.player_pt + game.ai_pt);
			}
			assertEquals(9, game.player_pt + game.ai_pt);
		});
	}

	@Test
	void eraserPaintsTheBlackboardGreen() throws Exception {
		onFx(() -> {
			int w = (int)game.cv.getWidth();
			int h = (int)game.cv.getHeight();
			// The board must not start all green, but it must be all green after the menu item mi1
			// fires.
			assertFalse(allGreen(game.cv.snapshot(null, null).getPixelReader(), w, h));
			game.mi1.fire();
			assertTrue(allGreen(game.cv.snapshot(null, null).getPixelReader(), w, h));
		});
	}
}
