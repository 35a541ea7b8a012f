/*
 * Ends the app by finishing the activity held in CpAndroid.m_activity.
 */
package com.system;

/**
 * アプリケーションを制御するクラス
 */
public class CpApplication
{
	public static void terminate()
	{
		CpAndroid.m_activity.finish(); //アクティブなActivityを終了させることでアプリを終了させる
	}
}
