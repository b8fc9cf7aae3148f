/*
 * Flips the shadow overlay of one ad container using its shadowShown flag: a hidden shadow is
 * shown and a shown shadow is hidden.
 */
package com.netease.ad.core;

import com.netease.ad.widget.AdFrameLayout;

class ToggleCallback implements ActionCallback{

    private final AdFrameLayout view;
    
    ToggleCallback(AdFrameLayout view) {
        this.view = view;
    }
    
    @Override
    public void execute() {
        if (view.shadowShown == false) {
            view.setShadowVisible(true);
        } else {
            view.setShadowVisible(false);
        }
    }
    
}
