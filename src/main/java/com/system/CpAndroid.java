/*
 * Holds static state shared across the Android side: the current activity, whether the app is
 * active, and surface and window flags.
 */
package com.system;

import android.app.Activity;

/**
 * Android側の共有状態を保持するクラス
 */
public class CpAndroid
{
	// 現在のActivity
	public static Activity m_activity;
	
	// アプリケーションがアクティブかどうかの状態
	public static boolean m_is_app_active;
	
	// サーフェースが存在するかどうかのフラグ
	public static boolean m_surface_destroyed = true;
	
	public static boolean sleep_resume = false;
	
	public static boolean is_window_active = false;
}
