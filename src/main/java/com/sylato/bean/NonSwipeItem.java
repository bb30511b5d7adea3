package com.sylato.bean;

/**
 * Marks a list item whose row SwipeMenuLayout must not swipe open.
 */
public interface NonSwipeItem {
}
