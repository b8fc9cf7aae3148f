/*
 * Lists the collection operations; each picks the endpoint and request body CollectActionTask
 * uses.
 */
package com.netease.fashion.magazine.magazine.info.collect;

public enum CollectAction {
    ADD, REMOVE, BATCH_ADD
}
