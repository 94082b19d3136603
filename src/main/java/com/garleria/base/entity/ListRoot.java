package com.garleria.base.entity;

import java.util.List;

/** One page of a list answer: the page's items and the total count. */
public class ListRoot<T> {
    private List<T> list;
    private int count;

    public List<T> getList() {
        return list;
    }

    public int getCount() {
        return count;
    }

    @Override
    public String toString() {
        return "ListRoot{count=" + count + ", list=" + (list == null ? 0 : list.size()) + "}";
    }
}
