package com.sellevo.mocon.utils;

import java.util.LinkedList;

/**
 * 先进先出队列 (打赏动画排队)
 */
public class MyQueue<T> {

    private final LinkedList<T> mList = new LinkedList<>();

    public synchronized void addLast(T item) {
        mList.addLast(item);
    }

    /** 队首元素, 队列为空时返回 null */
    public synchronized T getFirst() {
        return mList.isEmpty() ? null : mList.getFirst();
    }

    /** 移除并返回队首元素, 队列为空时返回 null */
    public synchronized T remove() {
        return mList.isEmpty() ? null : mList.removeFirst();
    }

    public synchronized int size() {
        return mList.size();
    }

    public synchronized boolean isEmpty() {
        return mList.isEmpty();
    }

    public synchronized void clear() {
        mList.clear();
    }
}
