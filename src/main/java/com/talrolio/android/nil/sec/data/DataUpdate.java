package com.talrolio.android.nil.sec.data;

public class DataUpdate {
}
