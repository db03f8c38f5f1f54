/*
 * Plain Serializable holder for one resource entry: its key, name, content, order and web link,
 * all as strings. Any field stays null when its node lacked that child. Being Serializable lets it
 * travel as an Intent extra.
 */
package com.fenmelin.setting.submenu;

import java.io.Serializable;

/**
 * One entry of the "resources" node, passed to ResourcesActivity as the "resourceData" extra.
 */
public class ResourceModel implements Serializable {
    private String key;
    private String name;
    private String content;
    /**
     * The order is kept as text. SubMenuActivity parses it for sorting and puts entries whose
     * order is not numeric last.
     */
    private String order;
    private String weburl;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }
}
