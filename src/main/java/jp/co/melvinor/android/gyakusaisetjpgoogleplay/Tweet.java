/*
 * Keeps one Twitter login for the app in static state and posts plain or image tweets through
 * twitter4j. Credentials in tweet_state are exchanged by xAuth for an access token. The token and
 * its secret go into tok, which savePref encrypts with AES, Base64-encodes and stores in
 * SharedPreferences, and loadPref reverses. tok must be filled, by loadTokenInit or an xAuth
 * exchange, before getAccessToken() can take its saved-token path or tweetWithPic can sign a
 * request. Both tweet methods clear acs_token after an attempt, so the next post rebuilds it from
 * tok.
 */
package jp.co.melvinor.android.gyakusaisetjpgoogleplay;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.system.CpAndroid;

import java.io.File;
import java.net.HttpURLConnection;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;
import twitter4j.media.ImageUpload;
import twitter4j.media.ImageUploadFactory;

/*-----------------------------------------------------------------------------
	クラス		： 	Tweetクラス
	説明		：  Twitterとの連携
-----------------------------------------------------------------------------*/
public class Tweet
{
	/**
	 * Cipher.getInstance gets only this name, so mode and padding are the provider's defaults for
	 * AES.
	 */
	private static final String ALGORITHM 				= "AES";							// 暗号化アルゴリズム
	/**
	 * Its bytes become the AES key in both encrypt and decrypt, so their length must be a valid
	 * AES key size. Changing it makes tokens saved earlier undecryptable, and loadPref then falls
	 * back to null tokens.
	 */
	private static final String KEY 					= "KEY_CAP_GYAKUSAI";				// 暗号鍵

	/**
	 * Preference file and entry names; savePref and loadPref write and read the two entries as
	 * Base64 of the encrypted token and secret, and deleteToken removes them.
	 */
	public static final String PREF_NAME = "prefToken";
	public static final String SAVE_TOKEN = "igiariSaveToken";
	public static final String SAVE_TOKEN_SECRET = "igiariSaveTokenSecret";

	// 開発者情報
	public static final String XAUTH_CONSUMER_KEY		= "YOUR_CONSUMER_KEY";				// 開発者用のキー
	/**
	 * Both consumer values go into every Twitter configuration built in this class.
	 */
	public static final String XAUTH_CONSUMER_SECRET	= "YOUR_CONSUMER_SECRET";	// 開発者用のシークレットキー

	public static String tokFile = "token.tok";			// トークン保存用ファイル
	public static String tokPath = "twitter/client/sample/";					// ファイルパス
	public static int setStateNo = -1;
	public static int tweetFlg = 0;						// ツイート内容を決定するフラグ

	public static String[] tweet_state = new String[2];	// ツイートに利用するユーザ名とパスワード
	/**
	 * Index 0 holds the token and index 1 its secret. checkExistToken needs both to be non-null,
	 * and savePref dereferences both.
	 */
	public static String[] tok = new String[2];			// prefから読み込んだトークン
	/**
	 * Lives only between getAccessToken() and the next tweet attempt, which clears it.
	 */
	public static AccessToken acs_token = null;				// アクセストークン取得
	private static final Logger log = Logger.getLogger(Tweet.class.getName());


	/**
	 * Replaces the arrays rather than nulling entries; acs_token and the stored preferences are
	 * left as they were.
	 */
	public static void deleteStatus()
	{
		// ユーザ名、パスワード、トークン消去
		tweet_state = new String[2];
		tok = new String[2];
	}


	/**
	 * Returns true at once when acs_token is already set. With no token in tok, it exchanges the
	 * tweet_state credentials and saves the result on success; it returns false only when a
	 * credential is missing, so a failed exchange still returns true with acs_token null. With a
	 * token in tok, it wraps tok in a new AccessToken.
	 */
	public static boolean getAccessToken()
	{
		boolean ret = true;

		// アクセストークンの入力を確認
		if( acs_token == null && !checkExistToken() ){
			if( tweet_state[0] != null && tweet_state[1] != null ){
				acs_token = getAccessToken(tweet_state[0], tweet_state[1]);
				if( acs_token != null ){
					writeToken();
				}
			}
			else{
				ret = false;
			}
		}
		else if( acs_token == null ){
			if( checkExistToken() ){
				acs_token = new AccessToken( tok[0], tok[1] );
				Twitter twitter  = new TwitterFactory().getInstance();
				twitter.setOAuthConsumer(XAUTH_CONSUMER_KEY, XAUTH_CONSUMER_SECRET);
				twitter.setOAuthAccessToken(acs_token);
			}
			else{
				ret = false;
			}
		}

		return ret;
	}

	// @id@ツイートのユーザの変更
	public static void changeTweetID()
	{
		// Always reruns the xAuth exchange, ignoring any loaded token. On failure the in-memory
		// credentials and tok are wiped while the preferences keep the old token; on success the
		// new token overwrites them.
		acs_token = getAccessToken(tweet_state[0], tweet_state[1]);
		if( acs_token == null ){
			deleteStatus();
		}
		else{
			writeToken();
		}
	}


	// @id@アクセストークンを取得する
	public static AccessToken getAccessToken( String user_id, String user_pass )
	{
		// On success tok is overwritten with the new token and secret as a side effect. Any
		// failure, including a null result dereferenced below, returns null and leaves tok
		// untouched.
		AccessToken oAuthAccessToken = null;		// 戻り値

		// 設定データを作る
		ConfigurationBuilder conf = new ConfigurationBuilder();
		conf.setOAuthConsumerKey(XAUTH_CONSUMER_KEY);
		conf.setOAuthConsumerSecret(XAUTH_CONSUMER_SECRET);

		try{
			TwitterFactory twitterfactory = new TwitterFactory( conf.build() );
			Twitter twitter = twitterfactory.getInstance();
			oAuthAccessToken = twitter.getOAuthAccessToken( user_id, user_pass );
			tok[0] = oAuthAccessToken.getToken();
			tok[1] = oAuthAccessToken.getTokenSecret();
		}
		catch ( TwitterException te ) {
			// Only a 401 rejection is printed; other failures are dropped silently.
			if( te.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED ){
				te.printStackTrace();
			}
			oAuthAccessToken = null;
		}
		catch ( Exception e ) {
			oAuthAccessToken = null;
		}

		return oAuthAccessToken;
	}


	// @id@ツイート
	public static boolean tweetWithAccessToken( String tweetTxt, AccessToken token )
	{
		// Stays false when token is null, and then acs_token is not touched.
		boolean result = false;		// 戻り値

		// アクセストークンの入力を確認
		if( token != null ){
			ConfigurationBuilder conf = new ConfigurationBuilder();
			conf.setOAuthConsumerKey(XAUTH_CONSUMER_KEY);
			conf.setOAuthConsumerSecret(XAUTH_CONSUMER_SECRET);
			TwitterFactory twitterfactory = new TwitterFactory( conf.build() );
			// Signs with the given token rather than tok, so any AccessToken can be passed.
			Twitter twitter = twitterfactory.getInstance(token);
			try {
				twitter.updateStatus(tweetTxt);
				// Cleared on success and on failure alike, so getAccessToken() must rebuild it
				// before the next post.
				acs_token = null;
				result = true;
			} catch (Exception e) {
				acs_token = null;
			}
		}

		return result;
	}


	// @id@ 写真付きツイート
	public static boolean tweetWithPic( String tweetTxt, String imgPath )
	{
		boolean result = true;

		// 設定データを作る
		ConfigurationBuilder confbuilder = new ConfigurationBuilder();
		// Signs with tok directly, not acs_token, so tok must be loaded first.
		confbuilder.setOAuthAccessToken(tok[0]).setOAuthAccessTokenSecret(tok[1]).setOAuthConsumerKey(XAUTH_CONSUMER_KEY).setOAuthConsumerSecret(XAUTH_CONSUMER_SECRET);
		// Selects Twitter itself as the image host; the upload's message is the tweet text.
		confbuilder.setMediaProvider("TWITTER");
		// 設定データから、ImageUploadオブジェクトを作る
		Configuration conf = confbuilder.build();
		ImageUpload imageUpload = new ImageUploadFactory(conf).getInstance();
		File imgFile;

		imgFile = new File( imgPath );
		try {
			imageUpload.upload( imgFile, tweetTxt );
		}
		catch ( TwitterException te ) {
			// A 401 means the token was rejected, so the credentials and tok are cleared in
			// memory; the preference entries remain until deleteToken.
			if( te.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED ){
				deleteStatus();
				acs_token = null;
			}
			result = false;
		}
		catch ( Exception e ) {
			e.printStackTrace();
			acs_token = null;
			result = false;
		}

		acs_token = null;
		return result;
	}




// ＜ファイル操作＞

	// @id@ トークンがちゃんとあるか
	public static boolean checkExistToken()
	{
		boolean result = true;

		if( (tok[0] == null || tok[1] == null ) ){
			result = false;
		}
		return result;
	}


	// @id@ 取ってきたトークンをprefに保存
	public static void writeToken()
	{
		savePref();
	}


	// @id@ トークン読み込み
	public static void readToken()
	{
		loadPref();
	}


	// @id@ トークン消去
	public static void deleteToken()
	{
		tweet_state = new String[2];
		tok = new String[2];
		acs_token = null;
		// Unlike deleteStatus this also clears acs_token and the stored entries. commit writes
		// synchronously, so the entries are gone before this returns.
		CpAndroid.m_activity.getSharedPreferences( PREF_NAME, Context.MODE_PRIVATE ).edit().remove( SAVE_TOKEN ).remove( SAVE_TOKEN_SECRET ).commit();
	}


	// @id@ トークンファイルのパス作成
	public static File createAccessTokenFileName()
	{
		String filePath = tokFile;
		return( new File( filePath ) );
	}


	// @id@ tokenをpref保存
	public static void savePref()
	{
		SharedPreferences sp;
		String key[] = new String[2];

		sp = CpAndroid.m_activity.getSharedPreferences( PREF_NAME, Context.MODE_PRIVATE );
		// Both tok entries must be non-null here, or getBytes throws NullPointerException. Both
		// values are encrypted before either commit, so an encryption failure stores nothing.
		key[0] = Base64.encodeToString( Tweet.encrypt( KEY, tok[0].getBytes() ), Base64.DEFAULT );
		key[1] = Base64.encodeToString( Tweet.encrypt( KEY, tok[1].getBytes() ), Base64.DEFAULT );
		sp.edit().putString( SAVE_TOKEN, key[0]).commit();
		sp.edit().putString( SAVE_TOKEN_SECRET, key[1]).commit();
	}


	// @id@ pref読み込み呼び出し
	public static void loadPref()
	{
		SharedPreferences sp;
		String key[] = new String[2];

		try{
			sp = CpAndroid.m_activity.getSharedPreferences( PREF_NAME, Context.MODE_PRIVATE );
			key[0] = sp.getString( SAVE_TOKEN, null );
			key[1] = sp.getString( SAVE_TOKEN_SECRET, null );
			// A missing entry comes back null and makes decoding throw, and a wrong key makes
			// decrypt throw a RuntimeException; both land in the catch below.
			tok[0] = new String( decrypt( KEY, Base64.decode( key[0], Base64.DEFAULT ) ) );
			tok[1] = new String( decrypt( KEY, Base64.decode( key[1], Base64.DEFAULT ) ) );
		}
		catch( Exception e ){
			// Any failure resets both halves, so checkExistToken reports no token rather than a
			// half-loaded pair.
			tok[0] = null;
			tok[1] = null;
		}
	}


	public static void loadTokenInit()
	{
		// Loads only when a half is missing, so a token fetched in this session is not overwritten
		// by the saved one.
		if( tok[0] == null || tok[1] == null ){
			Tweet.readToken();
		}
	}



	// @id@ 暗号化
	private static byte[] encrypt( String key, byte[] value )
	{
		// encrypt and decrypt derive the key the same way, so decrypt reverses only data encrypted
		// under the same KEY.
		SecretKeySpec keySpec = new SecretKeySpec( key.getBytes(), ALGORITHM );

		try {
			Cipher cipher = Cipher.getInstance( ALGORITHM );
			cipher.init( Cipher.ENCRYPT_MODE, keySpec );
			// Each checked failure below is logged at SEVERE and rethrown unchecked, so savePref
			// fails with a RuntimeException.
			return ( cipher.doFinal( value ) );
		}
		catch ( NoSuchPaddingException e ) {
			log.log( Level.SEVERE, "暗号化でエラーが発生しました。", e );
			throw new RuntimeException( e );
		}
		catch ( IllegalBlockSizeException e ) {
			log.log( Level.SEVERE, "暗号化でエラーが発生しました。", e );
			throw new RuntimeException( e );
		}
		catch ( BadPaddingException e ) {
			log.log( Level.SEVERE, "暗号化でエラーが発生しました。", e );
			throw new RuntimeException( e );
		}
		catch ( NoSuchAlgorithmException e ) {
			log.log( Level.SEVERE, "暗号化でエラーが発生しました。", e );
			throw new RuntimeException( e );
		}
		catch ( InvalidKeyException e ) {
			log.log( Level.SEVERE, "暗号化でエラーが発生しました。", e );
			throw new RuntimeException( e );
		}
	}


	// @id@ 複号化
	private static byte[] decrypt( String key, byte encrypted[] )
	{
		SecretKeySpec keySpec = new SecretKeySpec( key.getBytes(), ALGORITHM );

		try {
			Cipher cipher = Cipher.getInstance( ALGORITHM );
			cipher.init( Cipher.DECRYPT_MODE, keySpec );
			// loadPref catches the RuntimeException these handlers throw and falls back to null
			// tokens.
			return ( cipher.doFinal( encrypted ) );
		}
		catch ( NoSuchPaddingException e ) {
			log.log( Level.SEVERE, "複合化でエラーが発生しました。", e );
			throw new RuntimeException( e );
		}
		catch ( IllegalBlockSizeException e ) {
			log.log( Level.SEVERE, "複合化でエラーが発生しました。", e );
			throw new RuntimeException( e );
		}
		catch ( BadPaddingException e ) {
			log.log( Level.SEVERE, "複合化でエラーが発生しました。", e );
			throw new RuntimeException( e );
		}
		catch ( NoSuchAlgorithmException e ) {
			log.log( Level.SEVERE, "複合化でエラーが発生しました。", e );
			throw new RuntimeException( e );
		}
		catch ( InvalidKeyException e ) {
			log.log( Level.SEVERE, "複合化でエラーが発生しました。", e );
			throw new RuntimeException( e );
		}
	}
}
