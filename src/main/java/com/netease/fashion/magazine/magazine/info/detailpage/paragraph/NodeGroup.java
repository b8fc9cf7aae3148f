/*
 * Abstract container node keeping an ordered, growable list of child nodes; subclasses decide how
 * render uses them.
 */
package com.netease.fashion.magazine.magazine.info.detailpage.paragraph;

import java.util.ArrayList;
import java.util.List;

public abstract class NodeGroup extends HtmlNode{
    private List<HtmlNode> nodes = new ArrayList<HtmlNode>();
    public int size(){
        return nodes.size();
    }
    public HtmlNode get(int index){
        return nodes.get(index);
    }
    public void add(HtmlNode node){
        nodes.add(node);
    }
    public void clear(){nodes.clear();}
}
