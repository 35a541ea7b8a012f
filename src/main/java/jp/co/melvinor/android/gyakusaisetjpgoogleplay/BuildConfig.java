package jp.co.melvinor.android.gyakusaisetjpgoogleplay;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
