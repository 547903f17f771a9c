/*
 * Calls AndroidPd carries to PdBase: sends, recording access, screen wake.
 */
package com.zalteria.drgndemo;

public interface PdInterface {

    void sendFloat(String to, float v);
    void sendBang(String to);
    void sendSymbol(String to, String symbol);
    float[] getRecordArray();

    void setScreenAlwaysOn(boolean on);
}
