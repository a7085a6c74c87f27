/*
 * Named node in a tree of views, with an optional parent name and child nodes, plus a recursive
 * conversion of node lists to JSON.
 */
package com.uzmap.pkg.uzcore.control;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewNode {

    public final String name;
    public String parent;
    public List<ViewNode> children;

    public ViewNode(String name) {
        this.name = name;
    }

    /**
     * A null list returns null. The keys "parent" and "children" are written only when set, and a
     * node whose put throws is left out of the array.
     */
    public static JSONArray toJsonArray(List<ViewNode> nodes) {
        if (nodes == null) {
            return null;
        }

        JSONArray children = new JSONArray();
        for (ViewNode node : nodes) {
            JSONObject json = new JSONObject();
            try {
                json.put("name", node.name);
                if (node.parent != null) {
                    json.put("parent", node.parent);
                }
                if (node.children != null) {
                    json.put("children", toJsonArray(node.children));
                }
                children.put(json);
            } catch (JSONException e) {
                /* ignore */
            }
        }
        return children;
    }
}
