// Stand-in for the RongCloud IM kit (io.rong.imkit.manager): told the total unread count when it changes.
package io.rong.imkit.manager;

public interface IUnReadMessageObserver {
    void onCountChanged(int count);
}
