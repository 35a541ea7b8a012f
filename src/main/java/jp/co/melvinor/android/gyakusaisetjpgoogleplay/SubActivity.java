/*
 * Shows a full-screen, untitled text-entry screen from layout sub. OK returns the typed text under
 * the extra "gameAppGyakusai" with result code 1, and Cancel returns RESULT_CANCELED. Both buttons
 * finish the activity.
 */
package jp.co.melvinor.android.gyakusaisetjpgoogleplay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

public class SubActivity extends Activity  {
	/* (非 Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle) */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 親のメソッドを呼び出す
		super.onCreate(savedInstanceState);
		// フルスクリーンへ
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// タイトルバーを非表示
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().addFlags(5);
		
		// XMLをViewにセット
		setContentView(R.layout.sub);

		// 決定ボタンのイベントリスナーを設定
		Button buttonOk = (Button)findViewById(R.id.buttonOk);
		buttonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buttonOK_OnClickListener(v);
			}
		});
		
		Button buttonCancel = (Button)findViewById(R.id.buttonCancel);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buttonCancel_OnClickListener(v);
			}
		});
	}

	/** キャンセルボタンのリスナ
	 * 
	 * <pre>
	 * 引数:
	 *   v ... ボタンビュー
	 * </pre>
	 */
	private void buttonCancel_OnClickListener(View v){
		// 返値を設定 プラグパックが渡されていないものとする
		setResult(RESULT_CANCELED);
		// Activityを完了
		finish();
	}

	/**
	 * 決定ボタンのリスナ
	 * 
	 * <pre>
	 * 引数:
	 *   v ... ボタンビュー または ウィジェットの部品
	 * </pre>
	 */
	private void buttonOK_OnClickListener(View v){
		// テキストボックス
		EditText textInput = (EditText)findViewById(R.id.textSub);
		
		Intent i = new Intent();
		// 返値を設定
		i.putExtra("gameAppGyakusai", textInput.getText().toString());
		// 返値を設定
		setResult(1,i);
		// Activityを完了
		finish();
	}
}
