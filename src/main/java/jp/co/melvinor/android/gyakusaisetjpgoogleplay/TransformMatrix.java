/*
 * Four package-visible int fields A to D, all set to zero by the constructor.
 */
package jp.co.melvinor.android.gyakusaisetjpgoogleplay;

public class TransformMatrix {
	int A;
	int B;		
	int C;
	int D;
	
	TransformMatrix() {
		A = 0;
		B = 0;
		C = 0;
		D = 0;
	}
	
}
