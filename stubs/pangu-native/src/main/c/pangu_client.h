/*
 * Stand-in for the native Pangu client library: the plain interface between the JNI library
 * (pangu_client_jni.c) and the client library (pangu_client.c) it dlopens. The client library
 * exports one symbol, pangu_client_ops, whose table holds every operation. Each operation returns
 * 0 or a PanguErrno code (Linux errno numbers, and PC_ECONFLICT).
 */
#ifndef PANGU_CLIENT_H
#define PANGU_CLIENT_H

#include <stddef.h>
#include <stdint.h>
#include <sys/uio.h>

#define PC_ECONFLICT 10001
#define PC_OPEN_READ 0
#define PC_OPEN_APPEND 1

typedef struct pc_fs pc_fs;

typedef struct {
    int is_dir;
    int64_t size;
    int64_t mtime_us;
} pc_stat;

typedef struct {
    int mode;
    int checksum_type;
    int io_advice;
    int sync_io;
    const char *cond_path;      /* inline file condition, NULL when none */
    const char *cond_content;
} pc_open_opts;

/* Strings and arrays handed out by an operation are malloc'ed; the caller frees them. */
typedef struct {
    int (*fs_create)(const char *root, pc_fs **out);
    void (*fs_destroy)(pc_fs *fs);
    int (*set_log_config_path)(const char *path);
    void (*set_default_delete_type)(int type);
    int (*set_user_and_groups)(const char *user, const char **groups, int n);
    const char *(*strerror)(int err);
    void (*version)(const char **version, const char **build_info);

    int (*create_directory)(pc_fs *fs, const char *path, int recursive);
    int (*remove)(pc_fs *fs, const char *path, int recursive);
    int (*create_file)(pc_fs *fs, const char *path, int overwrite);
    int (*rename)(pc_fs *fs, const char *src, const char *dst);
    int (*link)(pc_fs *fs, const char *src, const char *dst);
    int (*list)(pc_fs *fs, const char *path, char ***names, pc_stat **stats, int *n);
    int (*stat)(pc_fs *fs, const char *path, pc_stat *st);
    int (*stat_fs)(pc_fs *fs, const char *path, int64_t *total, int64_t *free_size);
    int (*get_domains)(pc_fs *fs, const char *path, char ***domains, int *n);
    int (*seal)(pc_fs *fs, const char *path);
    int (*release_lock)(pc_fs *fs, const char *path);
    int (*truncate)(pc_fs *fs, const char *path, int64_t length);
    int (*set_expiry)(pc_fs *fs, const char *path, int type, int64_t time_us);
    int (*stat_inline)(pc_fs *fs, const char *path, char **content, int64_t *version);
    int (*update_inline)(pc_fs *fs, const char *path, const char *old_content, const char *new_content,
                         int64_t *version);
    int (*set_xattr)(pc_fs *fs, const char *path, const char *name, const char *value);
    int (*remove_xattr)(pc_fs *fs, const char *path, const char *name);
    /* By path, or by handle when path is NULL; no names asks for all of them. */
    int (*get_xattrs)(pc_fs *fs, const char *path, int64_t low, int64_t high, const char **names, int n,
                      char ***out_names, char ***out_values, int *out_n);

    int (*open)(pc_fs *fs, const char *path, const pc_open_opts *opts, int64_t *low, int64_t *high);
    int (*close)(pc_fs *fs, int64_t low, int64_t high);
    int (*append)(pc_fs *fs, int64_t low, int64_t high, const struct iovec *iov, int n, int64_t *length);
    int (*pread)(pc_fs *fs, int64_t low, int64_t high, const struct iovec *iov, int n, int64_t offset,
                 int64_t *checksum, int *bytes);
    int (*flush)(pc_fs *fs, int64_t low, int64_t high);
    int (*sync)(pc_fs *fs, int64_t low, int64_t high);
    int (*refresh)(pc_fs *fs, int64_t low, int64_t high, int64_t *length);
    int (*seal_handle)(pc_fs *fs, int64_t low, int64_t high);

    /* Checksum types: 0 disabled (always 0), 1 CRC32, 2 CRC32C. */
    int64_t (*checksum)(int type, int64_t crc, const void *buf, size_t len);
    int64_t (*combine)(int type, int64_t crc1, int64_t crc2, int64_t len2);
} pangu_client_ops_t;

#endif
