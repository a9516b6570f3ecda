/*
 * Builds keys from a prefix, an underscore and a process-wide counter, for example "gift_1" and
 * then "gift_2". The counter is shared across prefixes.
 */
package com.ixsatra.iu.arch.mvvm.event;

import java.util.concurrent.atomic.AtomicInteger;

/** Makes event-bus keys that no two callers share. */
public class EventKeyGenerator {
    private static final AtomicInteger COUNTER = new AtomicInteger();

    public static String generate() {
        return generate("key");
    }

    public static String generate(String prefix) {
        return prefix + "_" + COUNTER.incrementAndGet();
    }
}
