/*
 * Stand-in for the native Pangu client library and the cluster behind it, built as
 * libpangudfs_pangu_client.so and, from the same source, libpangudfs_pangu_client_mock.so. It is
 * not the real client: it keeps every Pangu path as a local file or directory under one root
 * directory given to fs_create:
 *   <root>/files    the name space ("/a/b" and "scheme://cluster/a/b" are <root>/files/a/b)
 *   <root>/meta     per inode: seal flag, writer lock, expiry time, inline file version, xattrs
 *   <root>/recycle  what a delete moved away while the default delete type is RECYCLE
 * File data are the local files' bytes; an inline file's content is its data. An expired path is
 * removed when it is next looked up. The JNI library (pangu_client_jni.c) dlopens this library and
 * reaches every operation through the table pangu_client_ops.
 */
#define _GNU_SOURCE
#include "pangu_client.h"

#include <dirent.h>
#include <errno.h>
#include <fcntl.h>
#include <ftw.h>
#include <limits.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <sys/statvfs.h>
#include <sys/time.h>
#include <unistd.h>

#define LOCK_LEN 96

typedef struct {
    int64_t gen;                /* 0 when the slot is free */
    int fd;
    int mode;
    int checksum_type;
    char lock[LOCK_LEN];        /* the writer lock token an APPEND handle holds */
} pc_handle;

struct pc_fs {
    char root[PATH_MAX / 2];
    pthread_mutex_t mu;
    pc_handle *handles;
    int nhandles;
    int64_t next_gen;
};

/* Per inode metadata, stored in <root>/meta/<inode>. */
typedef struct {
    int32_t sealed;
    char lock[LOCK_LEN];        /* "" when no writer holds the lock */
    int64_t expiry_us;          /* 0 when the path never expires */
    int64_t version;            /* inline file version */
    int32_t nx;
    char **xn, **xv;
} pc_meta;

static int default_delete_type;
static char log_config_path[PATH_MAX];
static char *user_name;
static char **user_groups;
static int user_ngroups;

static int64_t now_us(void) {
    struct timeval tv;
    gettimeofday(&tv, NULL);
    return (int64_t) tv.tv_sec * 1000000 + tv.tv_usec;
}

/* ---- path mapping and metadata ---- */

static int resolve(pc_fs *fs, const char *path, char *out) {
    const char *p = strstr(path, "://");
    if (p) {
        p = strchr(p + 3, '/');
        if (!p) p = "/";
    } else {
        p = path;
    }
    if (*p != '/') return EINVAL;
    for (const char *s = p; (s = strstr(s, "..")); s += 2) {
        if (s[-1] == '/' && (s[2] == '/' || s[2] == 0)) return EINVAL;
    }
    if (snprintf(out, PATH_MAX, "%s/files%s", fs->root, p) >= PATH_MAX) return ENAMETOOLONG;
    size_t len = strlen(out);
    while (out[len - 1] == '/') out[--len] = 0;
    return 0;
}

static int is_root(pc_fs *fs, const char *lp) {
    char r[PATH_MAX];
    snprintf(r, sizeof r, "%s/files", fs->root);
    return strcmp(r, lp) == 0;
}

static void meta_path(pc_fs *fs, ino_t ino, char *out) {
    snprintf(out, PATH_MAX, "%s/meta/%lx", fs->root, (unsigned long) ino);
}

static void meta_free(pc_meta *m) {
    for (int i = 0; i < m->nx; i++) {
        free(m->xn[i]);
        free(m->xv[i]);
    }
    free(m->xn);
    free(m->xv);
    m->nx = 0;
    m->xn = m->xv = NULL;
}

static char *read_str(FILE *f) {
    uint32_t len;
    if (fread(&len, sizeof len, 1, f) != 1) return NULL;
    char *s = malloc(len + 1);
    if (fread(s, 1, len, f) != len) {
        free(s);
        return NULL;
    }
    s[len] = 0;
    return s;
}

static void meta_load(pc_fs *fs, ino_t ino, pc_meta *m) {
    char mp[PATH_MAX];
    memset(m, 0, sizeof *m);
    meta_path(fs, ino, mp);
    FILE *f = fopen(mp, "rb");
    if (!f) return;
    int32_t nx = 0;
    if (fread(&m->sealed, sizeof m->sealed, 1, f) == 1 && fread(m->lock, LOCK_LEN, 1, f) == 1
        && fread(&m->expiry_us, sizeof m->expiry_us, 1, f) == 1 && fread(&m->version, sizeof m->version, 1, f) == 1
        && fread(&nx, sizeof nx, 1, f) == 1 && nx > 0) {
        m->xn = calloc(nx, sizeof(char *));
        m->xv = calloc(nx, sizeof(char *));
        while (m->nx < nx && (m->xn[m->nx] = read_str(f)) && (m->xv[m->nx] = read_str(f))) m->nx++;
    }
    m->lock[LOCK_LEN - 1] = 0;
    fclose(f);
}

static void write_str(FILE *f, const char *s) {
    uint32_t len = strlen(s);
    fwrite(&len, sizeof len, 1, f);
    fwrite(s, 1, len, f);
}

static int meta_save(pc_fs *fs, ino_t ino, const pc_meta *m) {
    char mp[PATH_MAX], tmp[PATH_MAX + 8];
    meta_path(fs, ino, mp);
    if (!m->sealed && !m->lock[0] && !m->expiry_us && !m->version && !m->nx) {
        unlink(mp);
        return 0;
    }
    snprintf(tmp, sizeof tmp, "%s.tmp", mp);
    FILE *f = fopen(tmp, "wb");
    if (!f) return errno;
    fwrite(&m->sealed, sizeof m->sealed, 1, f);
    fwrite(m->lock, LOCK_LEN, 1, f);
    fwrite(&m->expiry_us, sizeof m->expiry_us, 1, f);
    fwrite(&m->version, sizeof m->version, 1, f);
    fwrite(&m->nx, sizeof m->nx, 1, f);
    for (int i = 0; i < m->nx; i++) {
        write_str(f, m->xn[i]);
        write_str(f, m->xv[i]);
    }
    if (fclose(f) != 0) return EIO;
    return rename(tmp, mp) == 0 ? 0 : errno;
}

/* Forgets an inode's metadata once no name is left for it. */
static void meta_drop(pc_fs *fs, const struct stat *st) {
    char mp[PATH_MAX];
    if (S_ISDIR(st->st_mode) || st->st_nlink <= 1) {
        meta_path(fs, st->st_ino, mp);
        unlink(mp);
    }
}

static __thread pc_fs *tree_fs; /* for remove_entry */

static int remove_entry(const char *p, const struct stat *st, int flag, struct FTW *ftw) {
    (void) flag;
    (void) ftw;
    meta_drop(tree_fs, st);
    return remove(p) == 0 ? 0 : errno;
}

static int remove_tree(pc_fs *fs, const char *lp) {
    tree_fs = fs;
    return nftw(lp, remove_entry, 16, FTW_DEPTH | FTW_PHYS);
}

/* lstat of a local path; an expired path is removed and reads as missing. */
static int alive(pc_fs *fs, const char *lp, struct stat *st) {
    if (lstat(lp, st) != 0) return errno;
    pc_meta m;
    meta_load(fs, st->st_ino, &m);
    meta_free(&m);
    if (m.expiry_us && m.expiry_us <= now_us() && !is_root(fs, lp)) {
        remove_tree(fs, lp);
        return ENOENT;
    }
    return 0;
}

static int lookup(pc_fs *fs, const char *path, char *lp, struct stat *st) {
    int err = resolve(fs, path, lp);
    return err ? err : alive(fs, lp, st);
}

static int lookup_file(pc_fs *fs, const char *path, char *lp, struct stat *st) {
    int err = lookup(fs, path, lp, st);
    return err ? err : S_ISDIR(st->st_mode) ? EISDIR : 0;
}

static void to_stat(const struct stat *st, pc_stat *out) {
    out->is_dir = S_ISDIR(st->st_mode);
    out->size = out->is_dir ? 0 : st->st_size;
    out->mtime_us = (int64_t) st->st_mtim.tv_sec * 1000000 + st->st_mtim.tv_nsec / 1000;
}

static int read_all(const char *lp, char **content, size_t *len) {
    int fd = open(lp, O_RDONLY);
    if (fd < 0) return errno;
    struct stat st;
    fstat(fd, &st);
    char *buf = malloc(st.st_size + 1);
    ssize_t r = pread(fd, buf, st.st_size, 0);
    close(fd);
    if (r < 0) {
        free(buf);
        return EIO;
    }
    buf[r] = 0;
    *content = buf;
    *len = r;
    return 0;
}

static int inline_matches(pc_fs *fs, const char *path, const char *content, pc_meta *m, char *lp, struct stat *st) {
    int err = lookup_file(fs, path, lp, st);
    char *cur;
    size_t len;
    if (!err) err = read_all(lp, &cur, &len);
    if (err) return err;
    err = len == strlen(content) && memcmp(cur, content, len) == 0 ? 0 : PC_ECONFLICT;
    free(cur);
    if (m) meta_load(fs, st->st_ino, m);
    return err;
}

#define LOCKED(fs, body) do { pthread_mutex_lock(&(fs)->mu); body; pthread_mutex_unlock(&(fs)->mu); } while (0)

/* ---- library-wide calls ---- */

static int fs_create(const char *root, pc_fs **out) {
    char p[PATH_MAX];
    if (strlen(root) >= PATH_MAX / 2) return ENAMETOOLONG;
    snprintf(p, sizeof p, "%s", root);
    for (char *s = p + 1; ; s++) {
        if (*s == '/' || *s == 0) {
            char c = *s;
            *s = 0;
            if (mkdir(p, 0755) != 0 && errno != EEXIST) return errno;
            *s = c;
            if (!c) break;
        }
    }
    static const char *subdirs[] = {"files", "meta", "recycle"};
    for (int i = 0; i < 3; i++) {
        snprintf(p, sizeof p, "%s/%s", root, subdirs[i]);
        if (mkdir(p, 0755) != 0 && errno != EEXIST) return errno;
    }
    pc_fs *fs = calloc(1, sizeof *fs);
    snprintf(fs->root, sizeof fs->root, "%s", root);
    pthread_mutex_init(&fs->mu, NULL);
    *out = fs;
    return 0;
}

static int close_handle(pc_fs *fs, pc_handle *h);

static void fs_destroy(pc_fs *fs) {
    for (int i = 0; i < fs->nhandles; i++) {
        if (fs->handles[i].gen) close_handle(fs, &fs->handles[i]);
    }
    pthread_mutex_destroy(&fs->mu);
    free(fs->handles);
    free(fs);
}

static int set_log_config_path(const char *path) {
    if (access(path, R_OK) != 0) return errno;
    snprintf(log_config_path, sizeof log_config_path, "%s", path);
    return 0;
}

static void set_default_delete_type(int type) {
    default_delete_type = type;
}

/* Credentials and identities are accepted as given. */
static int set_user_and_groups(const char *user, const char **groups, int n) {
    if (!user || !*user) return EINVAL;
    for (int i = 0; i < user_ngroups; i++) free(user_groups[i]);
    free(user_groups);
    free(user_name);
    user_name = strdup(user);
    user_groups = calloc(n ? n : 1, sizeof(char *));
    for (int i = 0; i < n; i++) user_groups[i] = strdup(groups[i] ? groups[i] : "");
    user_ngroups = n;
    return 0;
}

static const char *pc_strerror(int err) {
    return err == PC_ECONFLICT ? "Inline file content conflict" : strerror(err);
}

#ifndef PANGU_STUB_VERSION
#define PANGU_STUB_VERSION unknown
#endif
#ifndef PANGU_STUB_ARCH
#define PANGU_STUB_ARCH unknown
#endif
#define STR(x) #x
#define XSTR(x) STR(x)

static void version(const char **v, const char **build_info) {
    *v = XSTR(PANGU_STUB_VERSION);
#ifdef PANGU_STUB_MOCK
    *build_info = "local stand-in (mock client), gcc " __VERSION__ ", " XSTR(PANGU_STUB_ARCH);
#else
    *build_info = "local stand-in, gcc " __VERSION__ ", " XSTR(PANGU_STUB_ARCH);
#endif
}

/* ---- name space ---- */

static int create_directory_locked(pc_fs *fs, const char *path, int recursive) {
    char lp[PATH_MAX];
    int err = resolve(fs, path, lp);
    if (err) return err;
    if (!recursive) return mkdir(lp, 0755) == 0 ? 0 : errno;
    struct stat st;
    char *s = lp + strlen(fs->root) + strlen("/files");
    while (*s) {
        s = strchr(s + 1, '/');
        if (s) *s = 0;
        if (mkdir(lp, 0755) != 0) {
            if (errno != EEXIST) return errno;
            if (stat(lp, &st) != 0 || !S_ISDIR(st.st_mode)) return s ? ENOTDIR : EEXIST;
        }
        if (!s) break;
        *s = '/';
    }
    return 0;
}

static int create_directory(pc_fs *fs, const char *path, int recursive) {
    int err;
    LOCKED(fs, err = create_directory_locked(fs, path, recursive));
    return err;
}

static int remove_locked(pc_fs *fs, const char *path, int recursive) {
    char lp[PATH_MAX], bin[PATH_MAX];
    struct stat st;
    int err = lookup(fs, path, lp, &st);
    if (err) return err;
    if (is_root(fs, lp)) return EPERM;
    if (S_ISDIR(st.st_mode) && !recursive) {
        DIR *d = opendir(lp);
        struct dirent *e;
        while (d && (e = readdir(d))) {
            if (strcmp(e->d_name, ".") && strcmp(e->d_name, "..")) err = ENOTEMPTY;
        }
        if (d) closedir(d);
        if (err) return err;
    }
    if (default_delete_type == 1) {
        snprintf(bin, sizeof bin, "%s/recycle/%lld-%s", fs->root, (long long) now_us(), strrchr(lp, '/') + 1);
        return rename(lp, bin) == 0 ? 0 : errno;
    }
    if (S_ISDIR(st.st_mode)) return remove_tree(fs, lp);
    meta_drop(fs, &st);
    return unlink(lp) == 0 ? 0 : errno;
}

static int pc_remove(pc_fs *fs, const char *path, int recursive) {
    int err;
    LOCKED(fs, err = remove_locked(fs, path, recursive));
    return err;
}

static int create_file_locked(pc_fs *fs, const char *path, int overwrite) {
    char lp[PATH_MAX];
    struct stat st;
    int err = resolve(fs, path, lp);
    if (err) return err;
    if (alive(fs, lp, &st) == 0) {
        if (S_ISDIR(st.st_mode)) return EISDIR;
        if (!overwrite) return EEXIST;
        meta_drop(fs, &st);
        unlink(lp);
    }
    int fd = open(lp, O_CREAT | O_EXCL | O_WRONLY, 0644);
    if (fd < 0) return errno;
    close(fd);
    return 0;
}

static int create_file(pc_fs *fs, const char *path, int overwrite) {
    int err;
    LOCKED(fs, err = create_file_locked(fs, path, overwrite));
    return err;
}

static int rename_locked(pc_fs *fs, const char *src, const char *dst) {
    char ls[PATH_MAX], ld[PATH_MAX];
    struct stat st;
    int err = lookup(fs, src, ls, &st);
    if (!err) err = resolve(fs, dst, ld);
    if (err) return err;
    if (is_root(fs, ls) || is_root(fs, ld)) return EPERM;
    if (alive(fs, ld, &st) == 0) return EEXIST;
    return rename(ls, ld) == 0 ? 0 : errno;
}

static int pc_rename(pc_fs *fs, const char *src, const char *dst) {
    int err;
    LOCKED(fs, err = rename_locked(fs, src, dst));
    return err;
}

static int link_locked(pc_fs *fs, const char *src, const char *dst) {
    char ls[PATH_MAX], ld[PATH_MAX];
    struct stat st;
    int err = lookup_file(fs, src, ls, &st);
    if (!err) err = resolve(fs, dst, ld);
    if (err) return err;
    if (alive(fs, ld, &st) == 0) return EEXIST;
    return link(ls, ld) == 0 ? 0 : errno;
}

static int pc_link(pc_fs *fs, const char *src, const char *dst) {
    int err;
    LOCKED(fs, err = link_locked(fs, src, dst));
    return err;
}

static int cmp_names(const void *a, const void *b) {
    return strcmp(*(char *const *) a, *(char *const *) b);
}

static int list_locked(pc_fs *fs, const char *path, char ***names, pc_stat **stats, int *n) {
    char lp[PATH_MAX], cp[PATH_MAX + 256];
    struct stat st;
    int err = lookup(fs, path, lp, &st);
    if (err) return err;
    if (!S_ISDIR(st.st_mode)) return ENOTDIR;
    DIR *d = opendir(lp);
    if (!d) return errno;
    int cap = 16;
    char **nv = malloc(cap * sizeof(char *));
    struct dirent *e;
    *n = 0;
    while ((e = readdir(d))) {
        if (!strcmp(e->d_name, ".") || !strcmp(e->d_name, "..")) continue;
        snprintf(cp, sizeof cp, "%s/%s", lp, e->d_name);
        if (alive(fs, cp, &st) != 0) continue;
        if (*n == cap) nv = realloc(nv, (cap *= 2) * sizeof(char *));
        nv[(*n)++] = strdup(e->d_name);
    }
    closedir(d);
    qsort(nv, *n, sizeof(char *), cmp_names);
    *stats = calloc(*n ? *n : 1, sizeof(pc_stat));
    for (int i = 0; i < *n; i++) {
        snprintf(cp, sizeof cp, "%s/%s", lp, nv[i]);
        if (lstat(cp, &st) == 0) to_stat(&st, &(*stats)[i]);
    }
    *names = nv;
    return 0;
}

static int list(pc_fs *fs, const char *path, char ***names, pc_stat **stats, int *n) {
    int err;
    LOCKED(fs, err = list_locked(fs, path, names, stats, n));
    return err;
}

static int pc_stat_path(pc_fs *fs, const char *path, pc_stat *out) {
    char lp[PATH_MAX];
    struct stat st;
    int err;
    LOCKED(fs, err = lookup(fs, path, lp, &st));
    if (!err) to_stat(&st, out);
    return err;
}

static int stat_fs(pc_fs *fs, const char *path, int64_t *total, int64_t *free_size) {
    char lp[PATH_MAX];
    struct stat st;
    struct statvfs vfs;
    int err;
    LOCKED(fs, err = lookup(fs, path, lp, &st));
    if (err) return err;
    if (statvfs(lp, &vfs) != 0) return errno;
    *total = (int64_t) vfs.f_blocks * vfs.f_frsize;
    *free_size = (int64_t) vfs.f_bavail * vfs.f_frsize;
    return 0;
}

/* The stand-in's cluster has one domain: this host. */
static int get_domains(pc_fs *fs, const char *path, char ***domains, int *n) {
    char lp[PATH_MAX], host[256] = "";
    struct stat st;
    int err;
    LOCKED(fs, err = lookup(fs, path, lp, &st));
    if (err) return err;
    gethostname(host, sizeof host - 1);
    *domains = malloc(sizeof(char *));
    (*domains)[0] = strdup(host);
    *n = 1;
    return 0;
}

/* ---- metadata by path ---- */

enum { M_SEAL, M_RELEASE, M_TRUNCATE, M_EXPIRY, M_SET_XATTR, M_REMOVE_XATTR };

static int find_xattr(const pc_meta *m, const char *name) {
    for (int i = 0; i < m->nx; i++) {
        if (!strcmp(m->xn[i], name)) return i;
    }
    return -1;
}

static int meta_op_locked(pc_fs *fs, int op, const char *path, const char *name, const char *value, int64_t arg,
                          int type) {
    char lp[PATH_MAX];
    struct stat st;
    int err = op <= M_TRUNCATE ? lookup_file(fs, path, lp, &st) : lookup(fs, path, lp, &st);
    if (err) return err;
    pc_meta m;
    meta_load(fs, st.st_ino, &m);
    int i;
    switch (op) {
        case M_SEAL:
            m.sealed = 1;
            m.lock[0] = 0;
            break;
        case M_RELEASE:
            m.lock[0] = 0;
            break;
        case M_TRUNCATE:
            err = m.sealed ? EPERM : arg < 0 || arg > st.st_size ? EINVAL : truncate(lp, arg) == 0 ? 0 : errno;
            break;
        case M_EXPIRY:
            if (is_root(fs, lp)) err = EPERM;
            else if (type == 0) m.expiry_us = 0;
            else if (type == 1 && arg > 0) m.expiry_us = arg;
            else if (type == 2 && arg >= 0) m.expiry_us = now_us() + arg;
            else err = EINVAL;
            break;
        case M_SET_XATTR:
            if (!*name) {
                err = EINVAL;
            } else if ((i = find_xattr(&m, name)) >= 0) {
                free(m.xv[i]);
                m.xv[i] = strdup(value);
            } else {
                m.xn = realloc(m.xn, (m.nx + 1) * sizeof(char *));
                m.xv = realloc(m.xv, (m.nx + 1) * sizeof(char *));
                m.xn[m.nx] = strdup(name);
                m.xv[m.nx++] = strdup(value);
            }
            break;
        case M_REMOVE_XATTR:
            if ((i = find_xattr(&m, name)) < 0) {
                err = ENODATA;
            } else {
                free(m.xn[i]);
                free(m.xv[i]);
                m.xn[i] = m.xn[m.nx - 1];
                m.xv[i] = m.xv[--m.nx];
            }
            break;
    }
    if (!err) err = meta_save(fs, st.st_ino, &m);
    meta_free(&m);
    return err;
}

static int meta_op(pc_fs *fs, int op, const char *path, const char *name, const char *value, int64_t arg, int type) {
    int err;
    LOCKED(fs, err = meta_op_locked(fs, op, path, name, value, arg, type));
    return err;
}

static int seal(pc_fs *fs, const char *path) { return meta_op(fs, M_SEAL, path, NULL, NULL, 0, 0); }

static int release_lock(pc_fs *fs, const char *path) { return meta_op(fs, M_RELEASE, path, NULL, NULL, 0, 0); }

static int pc_truncate(pc_fs *fs, const char *path, int64_t len) { return meta_op(fs, M_TRUNCATE, path, NULL, NULL, len, 0); }

static int set_expiry(pc_fs *fs, const char *path, int type, int64_t us) {
    return meta_op(fs, M_EXPIRY, path, NULL, NULL, us, type);
}

static int set_xattr(pc_fs *fs, const char *path, const char *name, const char *value) {
    return meta_op(fs, M_SET_XATTR, path, name, value, 0, 0);
}

static int remove_xattr(pc_fs *fs, const char *path, const char *name) {
    return meta_op(fs, M_REMOVE_XATTR, path, name, NULL, 0, 0);
}

static int stat_inline(pc_fs *fs, const char *path, char **content, int64_t *version) {
    char lp[PATH_MAX];
    struct stat st;
    size_t len;
    pc_meta m;
    int err;
    pthread_mutex_lock(&fs->mu);
    err = lookup_file(fs, path, lp, &st);
    if (!err) err = read_all(lp, content, &len);
    if (!err) {
        meta_load(fs, st.st_ino, &m);
        *version = m.version;
        meta_free(&m);
    }
    pthread_mutex_unlock(&fs->mu);
    return err;
}

/* Compare and update: the new content is written only while the file holds old_content. */
static int update_inline(pc_fs *fs, const char *path, const char *old_content, const char *new_content,
                         int64_t *version) {
    char lp[PATH_MAX];
    struct stat st;
    pc_meta m = {0};
    int err;
    pthread_mutex_lock(&fs->mu);
    err = inline_matches(fs, path, old_content, &m, lp, &st);
    if (!err && m.sealed) err = EPERM;
    if (!err) {
        int fd = open(lp, O_WRONLY | O_TRUNC);
        size_t len = strlen(new_content);
        if (fd < 0 || write(fd, new_content, len) != (ssize_t) len) err = errno ? errno : EIO;
        if (fd >= 0) close(fd);
    }
    if (!err) {
        m.version++;
        err = meta_save(fs, st.st_ino, &m);
        *version = m.version;
    }
    meta_free(&m);
    pthread_mutex_unlock(&fs->mu);
    return err;
}

/* ---- handles ---- */

static pc_handle *get_handle(pc_fs *fs, int64_t low, int64_t high) {
    if (low < 0 || low >= fs->nhandles || high <= 0 || fs->handles[low].gen != high) return NULL;
    return &fs->handles[low];
}

static int get_xattrs(pc_fs *fs, const char *path, int64_t low, int64_t high, const char **names, int n,
                      char ***out_names, char ***out_values, int *out_n) {
    char lp[PATH_MAX];
    struct stat st;
    pc_meta m;
    int err = 0;
    pthread_mutex_lock(&fs->mu);
    if (path) {
        err = lookup(fs, path, lp, &st);
    } else {
        pc_handle *h = get_handle(fs, low, high);
        err = !h ? EBADF : fstat(h->fd, &st) == 0 ? 0 : errno;
    }
    if (!err) {
        meta_load(fs, st.st_ino, &m);
        int k = n ? n : m.nx;
        *out_names = calloc(k ? k : 1, sizeof(char *));
        *out_values = calloc(k ? k : 1, sizeof(char *));
        for (*out_n = 0; !err && *out_n < k; (*out_n)++) {
            int i = n ? find_xattr(&m, names[*out_n]) : *out_n;
            if (i < 0) {
                err = ENODATA;
                break;
            }
            (*out_names)[*out_n] = strdup(m.xn[i]);
            (*out_values)[*out_n] = strdup(m.xv[i]);
        }
        meta_free(&m);
    }
    pthread_mutex_unlock(&fs->mu);
    return err;
}

static int open_locked(pc_fs *fs, const char *path, const pc_open_opts *o, int64_t *low, int64_t *high) {
    char lp[PATH_MAX];
    struct stat st;
    pc_meta m;
    int err = 0, slot, fd;
    if (o->cond_path && (err = inline_matches(fs, o->cond_path, o->cond_content ? o->cond_content : "", NULL, lp, &st))) {
        return err;
    }
    if ((err = lookup_file(fs, path, lp, &st))) return err;
    if (o->mode != PC_OPEN_READ && o->mode != PC_OPEN_APPEND) return EINVAL;
    for (slot = 0; slot < fs->nhandles && fs->handles[slot].gen; slot++) {
    }
    if (slot == fs->nhandles) {
        fs->nhandles = fs->nhandles ? fs->nhandles * 2 : 16;
        fs->handles = realloc(fs->handles, fs->nhandles * sizeof(pc_handle));
        memset(fs->handles + slot, 0, (fs->nhandles - slot) * sizeof(pc_handle));
    }
    pc_handle *h = &fs->handles[slot];
    h->lock[0] = 0;
    meta_load(fs, st.st_ino, &m);
    if (o->mode == PC_OPEN_APPEND) {
        if (m.sealed) err = EPERM;
        else if (m.lock[0]) err = EBUSY;
        else if ((fd = open(lp, O_WRONLY | O_APPEND | (o->sync_io ? O_DSYNC : 0))) < 0) err = errno;
        if (!err) {
            snprintf(h->lock, LOCK_LEN, "%d-%p-%d-%lld", (int) getpid(), (void *) fs, slot, (long long) fs->next_gen + 1);
            memcpy(m.lock, h->lock, LOCK_LEN);
            if ((err = meta_save(fs, st.st_ino, &m))) close(fd);
        }
    } else if ((fd = open(lp, O_RDONLY)) < 0) {
        err = errno;
    } else if (o->io_advice) {
        posix_fadvise(fd, 0, 0, o->io_advice == 1 ? POSIX_FADV_SEQUENTIAL : POSIX_FADV_RANDOM);
    }
    meta_free(&m);
    if (err) return err;
    h->gen = ++fs->next_gen;
    h->fd = fd;
    h->mode = o->mode;
    h->checksum_type = o->checksum_type;
    *low = slot;
    *high = h->gen;
    return 0;
}

static int pc_open(pc_fs *fs, const char *path, const pc_open_opts *o, int64_t *low, int64_t *high) {
    int err;
    LOCKED(fs, err = open_locked(fs, path, o, low, high));
    return err;
}

/* Closing an APPEND handle gives back the writer lock it still holds. */
static int close_handle(pc_fs *fs, pc_handle *h) {
    struct stat st;
    pc_meta m;
    int err = 0;
    if (h->lock[0] && fstat(h->fd, &st) == 0) {
        meta_load(fs, st.st_ino, &m);
        if (!strcmp(m.lock, h->lock)) {
            m.lock[0] = 0;
            err = meta_save(fs, st.st_ino, &m);
        }
        meta_free(&m);
    }
    if (close(h->fd) != 0 && !err) err = errno;
    h->gen = 0;
    return err;
}

static int pc_close(pc_fs *fs, int64_t low, int64_t high) {
    int err;
    pthread_mutex_lock(&fs->mu);
    pc_handle *h = get_handle(fs, low, high);
    err = h ? close_handle(fs, h) : EBADF;
    pthread_mutex_unlock(&fs->mu);
    return err;
}

/* An append needs an APPEND handle that still holds the writer lock of an unsealed file. */
static int append_locked(pc_fs *fs, int64_t low, int64_t high, const struct iovec *iov, int n, int64_t *length) {
    pc_handle *h = get_handle(fs, low, high);
    struct stat st;
    pc_meta m;
    if (!h || h->mode != PC_OPEN_APPEND) return EBADF;
    if (fstat(h->fd, &st) != 0) return errno;
    meta_load(fs, st.st_ino, &m);
    int err = m.sealed ? EPERM : strcmp(m.lock, h->lock) ? EBUSY : 0;
    meta_free(&m);
    for (int i = 0; !err && i < n; i++) {
        for (size_t done = 0; done < iov[i].iov_len;) {
            ssize_t w = write(h->fd, (char *) iov[i].iov_base + done, iov[i].iov_len - done);
            if (w < 0) {
                err = errno;
                break;
            }
            done += w;
        }
    }
    if (!err && fstat(h->fd, &st) != 0) err = errno;
    *length = st.st_size;
    return err;
}

static int append(pc_fs *fs, int64_t low, int64_t high, const struct iovec *iov, int n, int64_t *length) {
    int err;
    LOCKED(fs, err = append_locked(fs, low, high, iov, n, length));
    return err;
}

static int64_t checksum(int type, int64_t crc, const void *buf, size_t len);

/* Reads up to the end of the file; the checksum covers the bytes read, under the handle's type. */
static int pc_pread(pc_fs *fs, int64_t low, int64_t high, const struct iovec *iov, int n, int64_t offset,
                    int64_t *sum, int *bytes) {
    int err = 0;
    int64_t total = 0, crc = 0;
    pthread_mutex_lock(&fs->mu);
    pc_handle *h = get_handle(fs, low, high);
    if (!h || h->mode != PC_OPEN_READ) err = EBADF;
    else if (offset < 0) err = EINVAL;
    for (int i = 0; !err && i < n; i++) {
        size_t done = 0;
        while (done < iov[i].iov_len) {
            ssize_t r = pread(h->fd, (char *) iov[i].iov_base + done, iov[i].iov_len - done, offset + total);
            if (r < 0) err = errno;
            if (r <= 0) break;
            done += r;
            total += r;
        }
        crc = checksum(err ? 0 : h->checksum_type, crc, iov[i].iov_base, done);
        if (done < iov[i].iov_len) break;
    }
    pthread_mutex_unlock(&fs->mu);
    *sum = err ? 0 : crc;
    *bytes = err ? 0 : (int) total;
    return err;
}

enum { H_FLUSH, H_SYNC, H_REFRESH, H_SEAL };

static int handle_op(pc_fs *fs, int op, int64_t low, int64_t high, int64_t *length) {
    struct stat st;
    pc_meta m;
    int err = 0;
    pthread_mutex_lock(&fs->mu);
    pc_handle *h = get_handle(fs, low, high);
    if (!h) {
        err = EBADF;
    } else if (op == H_SYNC) {
        err = fsync(h->fd) == 0 ? 0 : errno;
    } else if (op == H_REFRESH || op == H_SEAL) {
        err = fstat(h->fd, &st) == 0 ? 0 : errno;
        if (!err && op == H_REFRESH) *length = st.st_size;
        if (!err && op == H_SEAL) {
            meta_load(fs, st.st_ino, &m);
            m.sealed = 1;
            m.lock[0] = 0;
            err = meta_save(fs, st.st_ino, &m);
            meta_free(&m);
        }
    } /* H_FLUSH: appends are written through, nothing is buffered */
    pthread_mutex_unlock(&fs->mu);
    return err;
}

static int flush(pc_fs *fs, int64_t low, int64_t high) { return handle_op(fs, H_FLUSH, low, high, NULL); }

static int pc_sync(pc_fs *fs, int64_t low, int64_t high) { return handle_op(fs, H_SYNC, low, high, NULL); }

static int refresh(pc_fs *fs, int64_t low, int64_t high, int64_t *length) {
    return handle_op(fs, H_REFRESH, low, high, length);
}

static int seal_handle(pc_fs *fs, int64_t low, int64_t high) { return handle_op(fs, H_SEAL, low, high, NULL); }

/* ---- checksums: reflected CRC32 (as zlib) and CRC32C, running and combined ---- */

static const uint32_t POLYS[3] = {0, 0xEDB88320u, 0x82F63B78u};
static uint32_t crc_tables[3][256];
static pthread_once_t tables_once = PTHREAD_ONCE_INIT;

static void init_tables(void) {
    for (int t = 1; t < 3; t++) {
        for (uint32_t i = 0; i < 256; i++) {
            uint32_t c = i;
            for (int k = 0; k < 8; k++) c = c & 1 ? POLYS[t] ^ (c >> 1) : c >> 1;
            crc_tables[t][i] = c;
        }
    }
}

static int64_t checksum(int type, int64_t crc, const void *buf, size_t len) {
    if (type != 1 && type != 2) return 0;
    pthread_once(&tables_once, init_tables);
    const unsigned char *p = buf;
    uint32_t c = ~(uint32_t) crc;
    while (len--) c = crc_tables[type][(c ^ *p++) & 0xff] ^ (c >> 8);
    return (uint32_t) ~c;
}

static uint32_t gf2_times(const uint32_t *mat, uint32_t vec) {
    uint32_t sum = 0;
    for (; vec; vec >>= 1, mat++) {
        if (vec & 1) sum ^= *mat;
    }
    return sum;
}

static void gf2_square(uint32_t *square, const uint32_t *mat) {
    for (int n = 0; n < 32; n++) square[n] = gf2_times(mat, mat[n]);
}

/* The checksum of A followed by B, from crc(A), crc(B) and the length of B. */
static int64_t combine(int type, int64_t crc1, int64_t crc2, int64_t len2) {
    uint32_t even[32], odd[32], c1 = (uint32_t) crc1;
    if (type != 1 && type != 2) return 0;
    if (len2 <= 0) return c1;
    odd[0] = POLYS[type];
    for (int n = 1; n < 32; n++) odd[n] = 1u << (n - 1);
    gf2_square(even, odd);
    gf2_square(odd, even);
    for (;;) {
        gf2_square(even, odd);
        if (len2 & 1) c1 = gf2_times(even, c1);
        if (!(len2 >>= 1)) break;
        gf2_square(odd, even);
        if (len2 & 1) c1 = gf2_times(odd, c1);
        if (!(len2 >>= 1)) break;
    }
    return c1 ^ (uint32_t) crc2;
}

const pangu_client_ops_t pangu_client_ops = {
    fs_create, fs_destroy, set_log_config_path, set_default_delete_type, set_user_and_groups, pc_strerror, version,
    create_directory, pc_remove, create_file, pc_rename, pc_link, list, pc_stat_path, stat_fs, get_domains,
    seal, release_lock, pc_truncate, set_expiry, stat_inline, update_inline, set_xattr, remove_xattr, get_xattrs,
    pc_open, pc_close, append, pc_pread, flush, pc_sync, refresh, seal_handle, checksum, combine,
};
