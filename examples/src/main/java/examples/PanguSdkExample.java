/*
 * Runs the SDK calls a client makes, in order: create a file system handle, make a fresh directory
 * and an empty file, open the file for append and add two parts, close it, then reopen it for
 * reading and read from the start. It then stats the file, lists the directory, checksums the
 * bytes read, deletes the directory recursively and destroys the handle. Each call's errno is
 * printed, and the run goes on whatever it says.
 */
package examples;

import java.nio.charset.StandardCharsets;

import com.alibaba.pangu.Pangu;
import com.alibaba.pangu.PanguFS;
import com.alibaba.pangu.PanguFileHandle;
import com.alibaba.pangu.model.enums.PanguChecksumType;
import com.alibaba.pangu.model.enums.PanguOpenMode;
import com.alibaba.pangu.model.options.PanguAppendOptions;
import com.alibaba.pangu.model.options.PanguCloseFileOptions;
import com.alibaba.pangu.model.options.PanguCreateDirectoryOptions;
import com.alibaba.pangu.model.options.PanguCreateFileOptions;
import com.alibaba.pangu.model.options.PanguDeleteOptions;
import com.alibaba.pangu.model.options.PanguFSCreateOptions;
import com.alibaba.pangu.model.options.PanguListDirectoryOptions;
import com.alibaba.pangu.model.options.PanguOpenOptions;
import com.alibaba.pangu.model.options.PanguPreadOptions;
import com.alibaba.pangu.model.options.PanguStatOptions;
import com.alibaba.pangu.model.result.PanguAppendResult;
import com.alibaba.pangu.model.result.PanguListDirectoryResult;
import com.alibaba.pangu.model.result.PanguPreadResult;
import com.alibaba.pangu.model.result.PanguStatResult;

/** Uses the file system SDK as a caller does: a directory, a file written in two appends, read back. */
public class PanguSdkExample {

    public static void main(String[] args) {
        Pangu pangu = Pangu.getInstance();
        PanguFS fs = pangu.fsCreate(PanguFSCreateOptions.newBuilder().build()).getPanguFS();
        // The current time in the name gives each run its own directory, and the trailing slash
        // lets the file path be built by appending the name.
        String dir = "/example-" + System.currentTimeMillis() + "/";
        String path = dir + "hello.txt";
        System.out.println("create directory " + dir + ": "
                + pangu.createDirectory(fs, dir, PanguCreateDirectoryOptions.newBuilder().build()).getErrno());
        System.out.println("create file " + path + ": "
                + pangu.createFile(fs, path, PanguCreateFileOptions.newBuilder().build()).getErrno());

        PanguFileHandle writer = pangu.open(fs, path, PanguOpenMode.PANGU_OPEN_MODE_APPEND,
                PanguOpenOptions.newBuilder().build()).getFileHandle();
        // The parts are 7 and 5 UTF-8 bytes, so after the second append the file holds 12 bytes.
        for (String part : new String[] {"hello, ", "pangu"}) {
            byte[] bytes = part.getBytes(StandardCharsets.UTF_8);
            PanguAppendResult appended = pangu.append(fs, writer, bytes, 0, bytes.length,
                    PanguAppendOptions.newBuilder().build());
            System.out.println("append \"" + part + "\": " + appended.getErrno() + ", length " + appended.getOffset());
        }
        pangu.closeFile(fs, writer, PanguCloseFileOptions.newBuilder().build());

        PanguFileHandle reader = pangu.open(fs, path, PanguOpenMode.PANGU_OPEN_MODE_READ,
                PanguOpenOptions.newBuilder().build()).getFileHandle();
        // The 64-byte buffer is larger than the 12 bytes written, so one read can take the whole
        // file.
        byte[] buffer = new byte[64];
        PanguPreadResult read = pangu.pread(fs, reader, buffer, 0, buffer.length, 0,
                PanguPreadOptions.newBuilder().build());
        // Only the bytes the read reports as successful are decoded, which leaves the zeroed rest
        // of the buffer out.
        String content = new String(buffer, 0, read.getSuccessBytes(), StandardCharsets.UTF_8);
        System.out.println("read: " + read.getErrno() + ", \"" + content + "\"");
        pangu.closeFile(fs, reader, PanguCloseFileOptions.newBuilder().build());

        PanguStatResult stat = pangu.stat(fs, path, PanguStatOptions.newBuilder().build());
        System.out.println("stat: " + stat.getErrno() + ", size " + stat.getSize() + ", dir " + stat.isDir());
        PanguListDirectoryResult list = pangu.listDirectory(fs, dir, PanguListDirectoryOptions.newBuilder().build());
        for (PanguListDirectoryResult.Entry entry : list.getEntries()) {
            System.out.println("list: " + entry.getName() + ", " + entry.getSize() + " bytes");
        }
        // The checksum covers the same successful bytes and is printed as eight zero-padded hex
        // digits.
        System.out.printf("crc32c: %08x%n",
                pangu.calculateChecksum(PanguChecksumType.PANGU_CHECKSUM_CRC32C, buffer, 0, read.getSuccessBytes()));

        System.out.println("delete " + dir + ": "
                + pangu.delete(fs, dir, PanguDeleteOptions.newBuilder().setRecursive(true).build()).getErrno());
        // The handle from fsCreate is released last, after every call that used it.
        pangu.fsDestroy(fs);
    }
}
