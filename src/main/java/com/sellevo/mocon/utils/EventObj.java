package com.sellevo.mocon.utils;

/**
 * EventUtils 总线上传递的事件: 类型 + 可选数据
 */
public class EventObj {

    private final int type;
    private final Object data;

    public EventObj(int type) {
        this(type, null);
    }

    public EventObj(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
