package com.philips.simplyshare.view;

import com.philips.twonky.pojo.DataListItem;

/**
 * A view that carries the item it shows.
 */
public interface IData {
    DataListItem getData();

    void setData(DataListItem data);
}
