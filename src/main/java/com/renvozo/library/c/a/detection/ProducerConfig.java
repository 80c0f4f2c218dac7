/*
 * Declares a producer's active state and name for callers to query.
 */
package com.renvozo.library.c.a.detection;

public interface ProducerConfig {
    boolean isActive();

    String getName();
}
