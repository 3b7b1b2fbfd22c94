package com.talrolio.android.nil.noplug;

/**
 * The older version's play list screen. This version keeps only its name: SystemPlayer.startPlayer
 * marks the videos started from it as played from a list.
 */
public class PlayListActivity extends BaseActivity {
}
