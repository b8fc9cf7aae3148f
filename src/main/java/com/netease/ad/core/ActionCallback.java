/*
 * Single-method hook that AdActionHandler runs for toggle-type ad actions.
 */
package com.netease.ad.core;

interface ActionCallback
{

    public abstract void execute();
}
