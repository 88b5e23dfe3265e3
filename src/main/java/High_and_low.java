/*
 * A two-player HIGH & LOW card game runs against a computer opponent in a single JavaFX window.
 * Each side holds the cards 1 to 9, and the opponent's order is shuffled once at start-up. A turn
 * has two steps. First the player types a card number and presses the confirm button, and the
 * opponent's card for that turn is fixed. Then the player presses HIGH, DRAW or LOW to guess how
 * their card compares, and one point goes to the player or to the opponent. The flag
 * not_finish_turn_flag lets both steps share one event handler and forces them to alternate.
 */
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import javafx.application.Application;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.stage.Stage;

/**
 * All game state lives in fields so that the inner handler classes can read and change it between
 * button presses.
 */
public class High_and_low extends Application {
	TextField tf;
	//カードの画像オブジェクトの格納先
	//turnはターンの時に出す大きい画像
	Image[] turn_img = new Image[10];
	//カード選択後に出るプレイヤーのカード番号(画像)
	ImageView p_turn_view;

	//未使用・使用済みカードの画像
	Image[] used_img = new Image[18];
	//NPCが使用済みのカードを出す
	ImageView[] ai_used_view = new ImageView[9];
	//player used
	ImageView[] player_used_view = new ImageView[9];
	//カード選択後に出るNPCのカード番号(画像)
	ImageView a_turn_view = new ImageView();

	//スコアに用いる画像
	Image[] pt_img = new Image[11];
	/**
	 * Index 0 shows the player's score, index 1 the "vs" image and index 2 the opponent's score,
	 * all drawn from pt_img.
	 */
	ImageView[] pt_view = new ImageView[3];

	//右上の黒板
	GraphicsContext gc;
	/**
	 * Every message on this board first fills the whole canvas green and then draws text at (20,
	 * 30), so each new message replaces the old one.
	 */
	Canvas cv = new Canvas(285, 200);

	//プレイヤーが選択した数字
	int player_choice_num;
	//NPCが選択した数字
	int ai_choice_num; /*ランダム*/

	//NPCの選択した順番をリストへ
	ArrayList<Integer> ai_list = new ArrayList<>();

	//プレイヤーが使用した数字を配列へ(何番目はこの数字)
	int[] player_used = new int[9];
	//NPCが使用した数字を配列へ
	int[] ai_used = new int[9];
	//プレイヤーが使用済みかの確認変数
	boolean player_used_flag;
	//NPCがすでに使用済みか変数
	boolean ai_used_flag;
	//カードを選択させるために使う変数
	int now_turn;

	//これを見る限りturnの終了が押せる変数、falseだったらボタンが押せない
	boolean not_finish_turn_flag;

	//left(player)score
	int player_pt;
	//right(AI)score
	int ai_pt;

	Random r = new Random();

	/**
	 * This menu is attached to the blackboard label below and opens on right-click; its single
	 * item clears the board through MyEventHandler_2.
	 */
	ContextMenu m = new ContextMenu();
	MenuItem mi1 = new MenuItem("黒板消し");

	//黒板のラベル
	Label lb = new Label();
	@Override
	public void start(Stage primaryStage) throws Exception {
		// 最初に1~9を列に挿入して
		// シャッフル(ランダム)
		// そのあと自由な値に格納して
		// intに型変換
		// AI側の値としてそれぞれのIndexに入れていってる
		for(int i = 1; i <= 9; i++)
		{
			// The order of this list after shuffling is the opponent's script: on turn n it plays
			// element n-1. Each card appears once, so it never repeats a card.
			ai_list.add(i);
		}
		//AIの選択カードを1~9シャッフル
		Collections.shuffle(ai_list);
		for(int i = 0; i < 9; i++)
		{
			//使用済みカードを格納する配列
			//プレイヤーはプレイごとに使用したかどうかの確認のみ(使用不可カードを入れる変数に利用)、NPCはフェアなゲームのために台本のようになっている
			player_used[i] = 0;
			// A zero marks an empty slot, and zero is never a valid card, so the used-card check
			// on the confirm button cannot match an unfilled slot.
			ai_used[i] = 0;
		}
		//何ターン目かを調べる変数
		now_turn = 0;
		//ターン終了ボタンが押せるかの変数
		not_finish_turn_flag = false;
		//プレイヤーが使用済みのカードを選択した時に起動する制限用変数
		player_used_flag = false;
		//NPCの選択カードが使用済みになる番起動する変数
		ai_used_flag = false;

		//初期スコア
		player_pt = 0;
		ai_pt = 0;

		//上ボタンの定義、IDはObservablelist配列で選択しやすいように
		Button[] buttons = new Button[3];
		// The ids, not the labels, are what MyEventHandler_1 compares to decide which branch runs.
		buttons[0] = new Button("↑HIGH↑");
		buttons[1] = new Button("→DRAW→");
		buttons[2] = new Button("↓LOW↓");
		buttons[0].setId("h_btn");
		buttons[1].setId("d_btn");
		buttons[2].setId("l_btn");

		// One handler instance serves all four buttons and branches on the id of the button that
		// fired.
		MyEventHandler_1 handler = new MyEventHandler_1();
		//ボタンからマウスが離れた時にイベント反映
		buttons[0].addEventHandler(ActionEvent.ANY, handler);
		buttons[1].addEventHandler(ActionEvent.ANY, handler);
		buttons[2].addEventHandler(ActionEvent.ANY, handler);

		//右のボタンのレイアウト用ボックス
		tf = new TextField();
		tf.setPromptText("使いたいカードの数字を半角で入力");
		Button button = new Button("カード決定");
		button.setId("o_btn");
		button.addEventHandler(ActionEvent.ANY, handler);

		VBox box = new VBox();
		ObservableList<Node> ol1 = box.getChildren();
		ol1.addAll(buttons);
		ol1.add(tf);
		ol1.add(button);
		box.setPadding(new Insets(10));
		box.setSpacing(15);

		//スコアに用いる画像をno(int)で配列に格納
		pt_img[0] = new Image("num_0.png");
		// The array index equals the digit shown, so pt_img[score] displays a score directly. A
		// score stays within 0 to 9 because there are at most nine turns.
		pt_img[1] = new Image("num_1.png");
		pt_img[2] = new Image("num_2.png");
		pt_img[3] = new Image("num_3.png");
		pt_img[4] = new Image("num_4.png");
		pt_img[5] = new Image("num_5.png");
		pt_img[6] = new Image("num_6.png");
		pt_img[7] = new Image("num_7.png");
		pt_img[8] = new Image("num_8.png");
		pt_img[9] = new Image("num_9.png");
		// Index 10 is the "vs" separator, not a digit.
		pt_img[10] = new Image("vs.png");

		//スコア
		for(int i = 0; i < 3; i++)
		{
			pt_view[i] = new ImageView();
		}
		pt_view[0].setImage(pt_img[0]);
		pt_view[1].setImage(pt_img[10]);
		pt_view[2].setImage(pt_img[0]);

		//スコアボードの横配置
		HBox box1 = new HBox();
		box1.getChildren().addAll(pt_view);



		// The blackboard starts green with the game title; later messages redraw over it.
		gc = cv.getGraphicsContext2D();
		gc.setFill(Color.GREEN);
		gc.fillRect(0, 0, cv.getWidth(), cv.getHeight());

		gc.setStroke(Color.WHITE);
		gc.setFont(new Font(12));
		gc.strokeText("HIGH & LOW", 20,30);

		mi1.setId("kokubann_keshi");
		mi1.setGraphic(new ImageView("kokubannkeshi.png"));
		m.getItems().add(mi1);

		MyEventHandler_2 handler_2 = new MyEventHandler_2();
		m.addEventHandler(ActionEvent.ANY, handler_2);

		//gcのカンバスを後にtop(VBox)に貼り付けるためにラベルにのせる
		lb.setGraphic(cv);
		// The canvas is the label's graphic so that right-clicking the board can open the context
		// menu.
		lb.setContextMenu(m);

		//Top
		VBox top = new VBox();
		ObservableList list = top.getChildren();
		list.add(box1);
		list.add(cv);
		list.add(lb);

		//未使用カードの画像オブジェクトの格納
		used_img[0] = new Image("card_1.png");
		// Slots 0 to 8 hold the face-up images for cards 1 to 9, so card k is at index k-1.
		used_img[1] = new Image("card_2.png");
		used_img[2] = new Image("card_3.png");
		used_img[3] = new Image("card_4.png");
		used_img[4] = new Image("card_5.png");
		used_img[5] = new Image("card_6.png");
		used_img[6] = new Image("card_7.png");
		used_img[7] = new Image("card_8.png");
		used_img[8] = new Image("card_9.png");

		//使用済みカードの画像オブジェクトの格納
		used_img[9] = new Image("d_card_1.png");
		// Slots 9 to 17 hold the used images, so card k is at index k+8. For example, card 3 maps
		// to index 11, the used image of card 3.
		used_img[10] = new Image("d_card_2.png");
		used_img[11] = new Image("d_card_3.png");
		used_img[12] = new Image("d_card_4.png");
		used_img[13] = new Image("d_card_5.png");
		used_img[14] = new Image("d_card_6.png");
		used_img[15] = new Image("d_card_7.png");
		used_img[16] = new Image("d_card_8.png");
		used_img[17] = new Image("d_card_9.png");

		//AIが選択したカードを横に出す用の出力オブジェクトの生成
		//上のimgを入力して表示
		for(int i=0; i<9; i++)
		{
			ai_used_view[i] = new ImageView();
		}

		//上のImageにImageViewをセットして横に出す言わば動的箱パン
		ai_used_view[0].setImage(used_img[0]);
		ai_used_view[1].setImage(used_img[1]);
		ai_used_view[2].setImage(used_img[2]);
		ai_used_view[3].setImage(used_img[3]);
		ai_used_view[4].setImage(used_img[4]);
		ai_used_view[5].setImage(used_img[5]);
		ai_used_view[6].setImage(used_img[6]);
		ai_used_view[7].setImage(used_img[7]);
		ai_used_view[8].setImage(used_img[8]);

		//3x3のグリッドに配置
		GridPane pane = new GridPane();
		// View i goes to column i%3 and row i/3, so card 5 (index 4) sits in the centre cell.
		pane.add(ai_used_view[0], 0, 0);
		pane.add(ai_used_view[1], 1, 0);
		pane.add(ai_used_view[2], 2, 0);
		pane.add(ai_used_view[3], 0, 1);
		pane.add(ai_used_view[4], 1, 1);
		pane.add(ai_used_view[5], 2, 1);
		pane.add(ai_used_view[6], 0, 2);
		pane.add(ai_used_view[7], 1, 2);
		pane.add(ai_used_view[8], 2, 2);
		//ギャッフ調整
		pane.setHgap(1);
		pane.setVgap(1);

		//同様でプレイヤーのカード
		for(int i=0; i<9; i++)
		{
			player_used_view[i] = new ImageView();
		}

		player_used_view[0].setImage(used_img[0]);
		player_used_view[1].setImage(used_img[1]);
		player_used_view[2].setImage(used_img[2]);
		player_used_view[3].setImage(used_img[3]);
		player_used_view[4].setImage(used_img[4]);
		player_used_view[5].setImage(used_img[5]);
		player_used_view[6].setImage(used_img[6]);
		player_used_view[7].setImage(used_img[7]);
		player_used_view[8].setImage(used_img[8]);

		GridPane pane1 = new GridPane();
		pane1.add(player_used_view[0], 0, 0);
		pane1.add(player_used_view[1], 1, 0);
		pane1.add(player_used_view[2], 2, 0);
		pane1.add(player_used_view[3], 0, 1);
		pane1.add(player_used_view[4], 1, 1);
		pane1.add(player_used_view[5], 2, 1);
		pane1.add(player_used_view[6], 0, 2);
		pane1.add(player_used_view[7], 1, 2);
		pane1.add(player_used_view[8], 2, 2);

		pane1.setHgap(1);
		pane1.setVgap(1);


		// Index 0 is the face-down question card, and indices 1 to 9 are cards 1 to 9, so a chosen
		// number indexes this array directly.
		turn_img[0] = new Image("card_que_big.png");
		turn_img[1] = new Image("card_1_big.png");
		turn_img[2] = new Image("card_2_big.png");
		turn_img[3] = new Image("card_3_big.png");
		turn_img[4] = new Image("card_4_big.png");
		turn_img[5] = new Image("card_5_big.png");
		turn_img[6] = new Image("card_6_big.png");
		turn_img[7] = new Image("card_7_big.png");
		turn_img[8] = new Image("card_8_big.png");
		turn_img[9] = new Image("card_9_big.png");

		p_turn_view = new ImageView();
		p_turn_view.setImage(turn_img[0]);//ターン切替わった時にカード選択

		VBox box3 = new VBox();
		box3.getChildren().addAll(p_turn_view);

		//NPCターン画面
		a_turn_view.setImage(turn_img[0]);

		VBox box4 = new VBox();
		box4.getChildren().addAll(a_turn_view);
		// The opponent's big card, its 3x3 grid and the score/blackboard area make up row 0. The
		// player's big card, grid and controls make up row 1.
		GridPane root1 = new GridPane();
		root1.add(box4, 0, 0);
		root1.add(pane, 1, 0);
		root1.add(top, 2, 0);
		root1.add(box3, 0, 1);
		root1.add(pane1, 1, 1);
		root1.add(box, 2, 1);

		Scene scene = new Scene(root1);
		primaryStage.setScene(scene);

		primaryStage.setTitle("HIGH & LOW");
		scene.setFill(Color.BLACK);
		primaryStage.show();
	}

	//指定した数字の画像を横に配置するためのイベントハンドラ
	private class MyEventHandler_1 implements EventHandler<ActionEvent>{
		public void handle(ActionEvent event) {

			// Every source registered with this handler is a Button, so the cast holds.
			String id = ((Button)event.getTarget()).getId();

			if(id.equals("h_btn")) {
				if(not_finish_turn_flag) {
					//上ボタン
					not_finish_turn_flag = false;




					//1-9
					a_turn_view.setImage(turn_img[ai_choice_num]);

					// The opponent's card is revealed only at judgment time. Its grid cell k-1
					// switches to the used image k+8; for example, a 7 updates view 6 with
					// used_img[15].
					ai_used_view[ai_choice_num - 1].setImage(used_img[ai_choice_num+8]);



					//勝敗判定処理(up)
					if(ai_choice_num < player_choice_num) {
						// HIGH scores for the player only when the player's card is strictly
						// higher. A tie gives the point to the opponent.
						player_pt += 1;
						pt_view[0].setImage(pt_img[player_pt]);
					}else {
						ai_pt += 1;
						pt_view[2].setImage(pt_img[ai_pt]);
					}



					//ゲーム終了判定
					if(now_turn == 9) {
						// now_turn reaches 9 only after the ninth card is confirmed, so the end
						// message appears after the ninth judgment.
						gc.setFill(Color.GREEN);
						gc.fillRect(0, 0, cv.getWidth(), cv.getHeight());
						gc.strokeText("ゲーム終了", 20, 30);
					}
				}else {
					//企画分
					gc.setFill(Color.GREEN);
					// Reached when a guess button is pressed before a card has been confirmed for
					// this turn.
					gc.fillRect(0, 0, cv.getWidth(), cv.getHeight());
					gc.strokeText("数字を選んでください", 20, 30);
				}

			}else if(id.equals("d_btn")) {
				if(not_finish_turn_flag) {
					//draw処理
					not_finish_turn_flag = false;


					//1-9
					a_turn_view.setImage(turn_img[ai_choice_num]);

					ai_used_view[ai_choice_num - 1].setImage(used_img[ai_choice_num+8]);






					//勝敗判定処理(draw)
					if(ai_choice_num == player_choice_num) {
						// DRAW scores for the player only when both cards are equal. Any
						// difference gives the point to the opponent.
						player_pt += 1;
						pt_view[0].setImage(pt_img[player_pt]);
					}else {
						ai_pt += 1;
						pt_view[2].setImage(pt_img[ai_pt]);
					}



					//ゲーム終了判定
					if(now_turn == 9) {
						gc.setFill(Color.GREEN);
						gc.fillRect(0, 0, cv.getWidth(), cv.getHeight());
						gc.strokeText("ゲーム終了", 20, 30);
					}
				}else {
					//企画分
					gc.setFill(Color.GREEN);
					gc.fillRect(0, 0, cv.getWidth(), cv.getHeight());
					gc.strokeText("数字を選んでください", 20, 30);
				}

			}else if(id.equals("l_btn")) {
				if(not_finish_turn_flag) {
					//under処理
					not_finish_turn_flag = false;


					//1-9
					a_turn_view.setImage(turn_img[ai_choice_num]);

					ai_used_view[ai_choice_num - 1].setImage(used_img[ai_choice_num+8]);




					//勝敗判定処理(low)
					if(ai_choice_num > player_choice_num) {
						// LOW scores for the player only when the player's card is strictly lower.
						// A tie gives the point to the opponent.
						player_pt += 1;
						pt_view[0].setImage(pt_img[player_pt]);
					}else {
						ai_pt += 1;
						pt_view[2].setImage(pt_img[ai_pt]);
					}

					//ゲーム終了を判断
					if(now_turn == 9) {
						gc.setFill(Color.GREEN);
						gc.fillRect(0, 0, cv.getWidth(), cv.getHeight());
						gc.strokeText("ゲーム終了", 20, 30);
					}
				}else {
					//企画分
					gc.setFill(Color.GREEN);
					gc.fillRect(0, 0, cv.getWidth(), cv.getHeight());
					gc.strokeText("数字を選んでください", 20, 30);
				}

			}

			if(id.equals("o_btn")) {
				// The flag is reset on every press, so a rejected earlier choice does not block a
				// valid new one.
				player_used_flag = false;

				if(!not_finish_turn_flag) {
					//テキストから入力された値を取得(数字でなければ範囲外扱い)
					try {
						// Text that is not a number, including an empty field, becomes 0 and then
						// fails the 1-9 range check.
						player_choice_num = Integer.parseInt(tf.getText());
					} catch (NumberFormatException e) {
						player_choice_num = 0;
					}

					//一応の制限
					if(player_choice_num >= 1 && player_choice_num <= 9) {
						//使われていないか判断、もし使っていたらエリア外へ
						for(int i = 0; i < 9; i++)
						{
							// Every slot is scanned, so any match marks the card as already
							// played. Empty slots hold 0 and never match.
							if(player_used[i] == player_choice_num)
							{
								player_used_flag = true;
							}
						}
						//()が外れた状態で初期で選択可能
						if(!player_used_flag) {

							//NPCのカードを裏向きに戻す
							a_turn_view.setImage(turn_img[0]);

							// Setting the flag blocks further card choices until one of HIGH, DRAW
							// or LOW judges this turn.
							not_finish_turn_flag = true;
							p_turn_view.setImage(turn_img[player_choice_num]);

							player_used_flag = false;
							// The counter is raised first, so turn n stores its card in slot n-1.
							// After nine turns all of 1 to 9 are in player_used, so every further
							// choice is rejected and now_turn never exceeds 9. This keeps
							// ai_list.get(now_turn - 1) within bounds.
							now_turn += 1;

							//プレイヤーが選んだ数字をnow_turn-1に格納
							player_used[now_turn-1] = player_choice_num;
							//プレイヤーの使用カードを選択カードに移行

							player_used_view[player_choice_num - 1].setImage(used_img[player_choice_num+8]);//ターン切替わった時にカード選択

							//シャッフル済みリストからNPCのカードを決定
							ai_choice_num = ai_list.get(now_turn - 1);

							// The opponent's card is fixed here but shown only when the player
							// judges.
							ai_used[now_turn-1] = ai_choice_num;
						}
						else {

							//if文内選択不可

							gc.setFill(Color.GREEN);
							gc.fillRect(0, 0, cv.getWidth(), cv.getHeight());
							gc.strokeText("まだ使っていないカードを選んでください", 20, 30);
						}

					}else {
						// else文範囲外カード選択
						gc.setFill(Color.GREEN);
						gc.fillRect(0, 0, cv.getWidth(), cv.getHeight());
						gc.strokeText("1~9の数字を選んでください", 20, 30);
					}
				}else {
					// else文　カード選択不可
					gc.setFill(Color.GREEN);
					gc.fillRect(0, 0, cv.getWidth(), cv.getHeight());
					// Reached when a card was already confirmed and the player tries to pick again
					// before judging.
					gc.strokeText("数字をジャッジしてください", 20, 30);
				}
			}
		}
	}



	//menuitemから呼び出された黒板消しを処理するのみのクラス
	private class MyEventHandler_2 implements EventHandler<ActionEvent>{
		public void handle(ActionEvent event) {
			// The handler is registered on the ContextMenu, but the event's target is the clicked
			// MenuItem, whose id selects the action.
			MenuItem target = (MenuItem)event.getTarget();
			String id = target.getId();
			System.out.println(target.getId());
			//黒板消し処理
			if(id.equals("kokubann_keshi")) {
				// Clearing fills the board green without redrawing any text.
				gc.setFill(Color.GREEN);
				gc.fillRect(0, 0, cv.getWidth(), cv.getHeight());
			}
		}
	}

	public static void main(String[] args) {
		// launch creates the application instance and calls start on the JavaFX application
		// thread.
		launch(args);
	}
}
