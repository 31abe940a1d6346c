package com.brareno.core.internal.model;

import com.brareno.core.model.PagingList;

/**
 * One page of the contact friend list.
 */
public class ContactPagingList<T> extends PagingList<T> {
}
