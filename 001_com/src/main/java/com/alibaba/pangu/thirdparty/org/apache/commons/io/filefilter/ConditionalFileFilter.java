package com.alibaba.pangu.thirdparty.org.apache.commons.io.filefilter;

import java.util.List;

/**
 * Defines operations for conditional {@link IOFileFilter}s which may contain a list of {@link IOFileFilter}s.
 */
public interface ConditionalFileFilter {

    /**
     * Adds a file filter to the list of file filters of this composite filter.
     *
     * @param ioFileFilter the file filter to be added
     */
    void addFileFilter(IOFileFilter ioFileFilter);

    /**
     * Gets the list of file filters.
     *
     * @return the list of file filters. Never {@code null}.
     */
    List<IOFileFilter> getFileFilters();

    /**
     * Removes the specified file filter.
     *
     * @param ioFileFilter filter to be removed
     * @return {@code true} if the filter was found in the list, {@code false} otherwise
     */
    boolean removeFileFilter(IOFileFilter ioFileFilter);

    /**
     * Sets the list of file filters, replacing any previously configured file filters on this filter.
     *
     * @param fileFilters the list of filters.
     */
    void setFileFilters(List<IOFileFilter> fileFilters);

}
