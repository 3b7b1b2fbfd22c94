package com.talrolio.android.nil.noplug;

import com.talrolio.android.nil.sec.ui.activity.ActivitySDCardFileBrowser;

/**
 * The older player's subtitle file picker: the current file browser, which hands the chosen file
 * back under "subtitlePath".
 */
public class ActivitySDCardFileExplorer extends ActivitySDCardFileBrowser {
}
