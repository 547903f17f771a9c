package org.puredata.core;

/**
 * Stand-in for libpd's PdReceiver: takes every message that Pd sends to a subscribed name.
 */
public interface PdReceiver extends PdListener {
}
