package com.alibaba.pangu.thirdparty.org.apache.commons.io.file;

/**
 *
 * An option for delete operations.
 *
 */
public interface DeleteOption {

}
