package com.philips.simplyshare.builder;

/**
 * Which browse style fills the current list.
 */
public enum Order {
    AllPhotos, ListView, Detail, Types, Categorys, LargeView, Videos
}
