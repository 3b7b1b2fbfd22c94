package com.talrolio.recommend;

/** The movie catalog's video page: the same screen as the online channels' one. */
public class MoboOnLineVideoActivity extends com.talrolio.android.nil.online.MoboOnLineVideoActivity {
}
