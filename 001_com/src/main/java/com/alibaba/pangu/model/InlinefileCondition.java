package com.alibaba.pangu.model;

/**
 * A condition on an operation: it goes ahead only while the inline file at path holds exactly
 * content.
 */
public class InlinefileCondition {
    private final String path;
    private final String content;

    public InlinefileCondition(String path, String content) {
        this.path = path;
        this.content = content;
    }

    public String getPath() {
        return path;
    }

    public String getContent() {
        return content;
    }
}
