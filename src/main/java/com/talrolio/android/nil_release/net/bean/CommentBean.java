package com.talrolio.android.nil_release.net.bean;

public class CommentBean {
}
