package com.alibaba.pangu.thirdparty.org.apache.commons.io.file;

import java.nio.file.FileVisitor;
import java.nio.file.Path;

/**
 * Base interface for {@link PathVisitor} implementations.
 */
public interface PathVisitor extends FileVisitor<Path> {

}
