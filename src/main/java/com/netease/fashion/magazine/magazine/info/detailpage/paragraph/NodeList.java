/*
 * Renders its children in insertion order, feeding each one's output HTML into the next; with no
 * children the input is returned as is.
 */
package com.netease.fashion.magazine.magazine.info.detailpage.paragraph;

public class NodeList extends NodeGroup{
    @Override
    public String render(String html) {
        return renderAll(html);
    }

    public String renderAll(String html){
        int size = size();
        for (int i = 0; i < size; i++){
            html = get(i).render(html);
        }
        return html;
    }
    
}
