/*
 * Holds the license-service settings and three static purchase flags. Constructing an LM resets
 * every flag to false, and because the fields are static, that reset affects all users.
 */
package jp.co.melvinor.android.gyakusaisetjpgoogleplay;

public class LM {
	
	public static final int PERMISSION_PLAY_EPISODE_1 = 0;
	public static final int PERMISSION_PLAY_EPISODE_2 = 1;
	public static final int PERMISSION_PLAY_EPISODE_3 = 2;
	
	protected static final String DISTRIBUTION_ID = "YOUR_DISTRIBUTION_ID";
	protected static final String DISTRIBUTION_PASSWORD = "YOUR_DISTRIBUTION_PASSWORD";
	/**
	 * Taken from the system property lm.endpoint when it is set, otherwise from the default.
	 */
	protected static final String END_POINT_URL = System.getProperty("lm.endpoint", "https://lme.onlotaris.com/core");
	protected static final boolean ENABLE_DEV = Boolean.parseBoolean("false");


	public static final int purchesCnt = 3; 
	/**
	 * Length 3, so the PERMISSION indices 0 to 2 fit.
	 */
	public static boolean[] purches = new boolean[purchesCnt];
	public static boolean purchesChkFlg = false;

	public LM() {
		for (int i=0;i<purchesCnt;i++) {
			purches[i] = false;
		}
		purchesChkFlg = false;
	}
}
