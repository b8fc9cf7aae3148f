package com.netease.fashion.view;

/**
 * Supplies the number of content pages, without wrap-around copies; no range is enforced here.
 */
public interface CountProvider {
    
    public int getRealCount();

}
