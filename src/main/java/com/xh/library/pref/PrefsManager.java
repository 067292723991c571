package com.xh.library.pref;

/**
 * 即{@link com.xh.library.prefs.PrefsManager}
 */
public class PrefsManager extends com.xh.library.prefs.PrefsManager {
}
