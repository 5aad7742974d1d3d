/*
 * Holds one process-wide Guava EventBus, shared through `getDefault`, which by default delivers
 * events on the thread that posts them.
 */
package com.sellevo.mocon.utils;

import com.google.common.eventbus.EventBus;

public class EventUtils {

  private final static EventBus eventBus = new EventBus();

  public static EventBus getDefault() {
    return eventBus;
  }

}
