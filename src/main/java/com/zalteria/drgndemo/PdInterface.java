package com.zalteria.drgndemo;

/**
 * Calls into Pd for core code that stays free of Android types.
 */
public interface PdInterface {

    void sendFloat(String s, float v);
    void sendBang(String s);
    void sendSymbol(String to, String from);
    float[] getRecordArray();

    void setScreenAlwaysOn(boolean bool);
}
