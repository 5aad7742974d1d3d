// Stand-in for the RongCloud IM SDK (io.rong.imlib): names a message type on the wire and how it is kept.
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    int NONE = 0;
    /** kept in the conversation history */
    int ISPERSISTED = 1;
    /** kept and counted as unread (includes ISPERSISTED) */
    int ISCOUNTED = 3;

    String value();

    int flag() default NONE;
}
