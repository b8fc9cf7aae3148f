package com.netease.fashion.view;

/**
 * Supplies a single count; no range is enforced here.
 */
public interface CountProvider {
    
    public int getCount();

}
