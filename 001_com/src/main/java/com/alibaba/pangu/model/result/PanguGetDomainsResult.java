package com.alibaba.pangu.model.result;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Result of getDomains: the domains holding the path.
 */
public class PanguGetDomainsResult extends PanguApiResult {
    private final List<String> domains;

    /**
     * A null array gives an empty list.
     */
    public PanguGetDomainsResult(String requestId, int errno, String[] domains) {
        super(requestId, errno);
        this.domains = domains == null ? Collections.emptyList() : Arrays.asList(domains.clone());
    }

    public List<String> getDomains() {
        return Collections.unmodifiableList(domains);
    }
}
