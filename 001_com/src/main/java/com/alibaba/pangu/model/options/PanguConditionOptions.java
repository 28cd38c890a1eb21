package com.alibaba.pangu.model.options;

import com.alibaba.pangu.model.InlinefileCondition;

/**
 * Options that carry an inline file condition; both values are null when none was set.
 */
public interface PanguConditionOptions {
    String getInlineFilePath();

    String getInlineFileContent();

    interface PanguConditionOptionsBuilder<B> {
        B setInlinefileCondition(InlinefileCondition condition);
    }
}
