package org.puredata.core;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for libpd's PdBase: no Pd engine runs on these machines. It keeps, in order, each
 * message that the patch would receive, and hands a message sent to a name that the receiver
 * subscribed back to that receiver, as Pd does for its own [r] objects.
 */
public final class PdBase {

    /** Each message Pd received, in order, e.g. "open libpd_seq.pd" or "global_tempo 120.0". */
    public static final List<String> messages = new ArrayList<>();
    public static final List<String> searchPath = new ArrayList<>();

    private static final Set<String> subscribed = new HashSet<>();
    /** Open patches by handle, which counts up like Pd's $0. */
    private static final Map<Integer, String> patches = new HashMap<>();
    private static int nextHandle = 1001;
    private static PdReceiver receiver;

    private PdBase() {
    }

    public static void setReceiver(PdReceiver r) {
        receiver = r;
    }

    public static int subscribe(String name) {
        subscribed.add(name);
        return 0;
    }

    public static int sendFloat(String name, float x) {
        messages.add(name + " " + x);
        if (receiver != null && subscribed.contains(name))
            receiver.receiveFloat(name, x);
        return 0;
    }

    public static int sendBang(String name) {
        messages.add(name + " bang");
        if (receiver != null && subscribed.contains(name))
            receiver.receiveBang(name);
        return 0;
    }

    public static int sendSymbol(String name, String symbol) {
        messages.add(name + " symbol " + symbol);
        if (receiver != null && subscribed.contains(name))
            receiver.receiveSymbol(name, symbol);
        return 0;
    }

    public static void addToSearchPath(String dir) {
        searchPath.add(dir);
    }

    /** Opens a patch file; an IOException where it is missing or does not start as a Pd patch. */
    public static int openPatch(File file) throws IOException {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        if (!text.startsWith("#N canvas"))
            throw new IOException("not a Pd patch: " + file);
        messages.add("open " + file.getName());
        patches.put(nextHandle, file.getName());
        return nextHandle++;
    }

    public static void closePatch(int handle) {
        String name = patches.remove(handle);
        if (name != null)
            messages.add("close " + name);
    }

    public static int startAudio() {
        messages.add("pd dsp 1");
        return 0;
    }

    /** Closes every open patch and drops the receiver and its subscriptions. */
    public static void release() {
        for (int handle : new ArrayList<>(patches.keySet()))
            closePatch(handle);
        receiver = null;
        subscribed.clear();
        messages.add("release");
    }
}
