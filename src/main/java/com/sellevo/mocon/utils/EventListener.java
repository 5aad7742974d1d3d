/*
 * Base for Guava EventBus subscribers: a subclass implements `listen` to receive `EventObj` posts.
 */
package com.sellevo.mocon.utils;

import com.google.common.eventbus.Subscribe;

public abstract class EventListener {

  @Subscribe public abstract void listen(EventObj event);

}
