package com.talveren.app.presentation.common;

/** A value for observers that is handed out once: later reads get null. */
public class Event<T> {
    private final T content;
    private boolean handled = false;

    public Event(T content) {
        this.content = content;
    }

    public T getContentIfNotHandled() {
        if (handled) return null;
        handled = true;
        return content;
    }

    /** The value, whether or not it was handed out. */
    public T peekContent() {
        return content;
    }
}
