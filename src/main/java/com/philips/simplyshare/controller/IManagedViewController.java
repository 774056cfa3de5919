package com.philips.simplyshare.controller;

import android.view.View;

import com.philips.twonky.browse.BrowseHandler;
import com.pv.twonkysdk.list.ListItem;

/**
 * Binds the add buttons and directory highlights of each browse row.
 */
public interface IManagedViewController {
    void controlManagedView(BrowseHandler browseHandler, ListItem listItem, View managedItem);
}
