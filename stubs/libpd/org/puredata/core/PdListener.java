package org.puredata.core;

/**
 * Stand-in for libpd's PdListener: what a Pd receive name hands on.
 */
public interface PdListener {

    void receiveBang(String source);

    void receiveFloat(String source, float x);

    void receiveSymbol(String source, String symbol);

    void receiveList(String source, Object... args);

    void receiveMessage(String source, String symbol, Object... args);
}
