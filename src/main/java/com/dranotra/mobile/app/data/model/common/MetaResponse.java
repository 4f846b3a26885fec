/*
 * Pairs a typed payload with its Meta through plain setters; both stay null until set, and nothing
 * checks that either was set.
 */
package com.dranotra.mobile.app.data.model.common;

import com.dranotra.mobile.app.data.model.timeline.Meta;

/**
 * A single payload with its metadata, put together by hand from a socket message rather than
 * read by Gson.
 */
public class MetaResponse<T> {

    private T data;
    private Meta meta;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public Meta getMeta() {
        return meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }
}
