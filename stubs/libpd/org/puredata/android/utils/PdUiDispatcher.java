package org.puredata.android.utils;

import org.puredata.core.utils.PdDispatcher;

/**
 * Stand-in for libpd's PdUiDispatcher. The stand-in Pd answers on the thread that sent the
 * message, which here is the UI thread already.
 */
public class PdUiDispatcher extends PdDispatcher {
}
