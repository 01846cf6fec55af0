package com.quicksdk.apiadapter.jiangxiqianhuan;

public final class R {
    private R(){}
}
