package jp.co.melvinor.android.gyakusaisetjpgoogleplay;

/**
 * 描写するための情報<br>
 * 描写する時の拡大率、オフセット値（タッチ入力した座標を計算上に合わせて変換するために必要）<br>
 *
 */
public class DrawInfo {

	// 横方向の拡大率
	float m_fZoomW;

	// 縦方向の拡大率
	float m_fZoomH;

	// X方向のオフセット
	float m_fOffsetX;

	// Y方向のオフセット
	float m_fOffsetY;
}
