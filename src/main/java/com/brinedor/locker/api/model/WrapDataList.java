/*
 * Holds a generic list in a data field, exposed read-only through getData.
 */
package com.brinedor.locker.api.model;

import java.util.List;

public class WrapDataList<T> {
    private List<T> data;

    public List<T> getData() {
        return data;
    }
}
