/*
 * Routes each message to the listeners added for its source name, subscribing the name when its
 * first listener is added. Unlike libpd's PdDispatcher, it ignores the result of subscribe and has
 * no print or listener removal.
 */
package org.puredata.core.utils;

import org.puredata.core.PdBase;
import org.puredata.core.PdListener;
import org.puredata.core.PdReceiver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for libpd's PdDispatcher: subscribes each name that a listener is added for and routes
 * that name's messages to its listeners.
 */
public class PdDispatcher implements PdReceiver {

    private final Map<String, List<PdListener>> listeners = new HashMap<>();

    public void addListener(String name, PdListener listener) {
        listeners.computeIfAbsent(name, n -> {
            PdBase.subscribe(n);
            return new ArrayList<>();
        }).add(listener);
    }

    private List<PdListener> listenersOf(String source) {
        return listeners.getOrDefault(source, Collections.emptyList());
    }

    @Override
    public void receiveBang(String source) {
        for (PdListener listener : listenersOf(source))
            listener.receiveBang(source);
    }

    @Override
    public void receiveFloat(String source, float x) {
        for (PdListener listener : listenersOf(source))
            listener.receiveFloat(source, x);
    }

    @Override
    public void receiveSymbol(String source, String symbol) {
        for (PdListener listener : listenersOf(source))
            listener.receiveSymbol(source, symbol);
    }

    @Override
    public void receiveList(String source, Object... args) {
        for (PdListener listener : listenersOf(source))
            listener.receiveList(source, args);
    }

    @Override
    public void receiveMessage(String source, String symbol, Object... args) {
        for (PdListener listener : listenersOf(source))
            listener.receiveMessage(source, symbol, args);
    }
}
