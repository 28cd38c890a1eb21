/*
 * Stand-in for the native Pangu client's JNI library (libpangudfs_pangu_client_jni.so). It is not
 * the real library: it implements the native methods of com.alibaba.pangu.PanguJNI and
 * PanguOpHandler over the stand-in client library (pangu_client.c), which keeps every Pangu path
 * under a local directory. An op handler dlopens a client library and reaches its operations
 * through the table pangu_client_ops. The local root directory is the system property
 * pangu.stub.root, by default <java.io.tmpdir>/pangu-stub. Async appends and preads run in order on
 * one worker thread, attached to the JVM while it has work, which reports through
 * PanguJNI.onAppendDone / onPreadDone.
 */
#include "pangu_client.h"

#include <dlfcn.h>
#include <errno.h>
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

typedef struct {
    void *dl;
    const pangu_client_ops_t *ops;
} op_handler;

#define OPS(h) (((op_handler *) (intptr_t) (h))->ops)
#define FS(f) ((pc_fs *) (intptr_t) (f))
#define JNI(name) JNIEXPORT jobject JNICALL Java_com_alibaba_pangu_PanguJNI_##name

static JavaVM *jvm;
static jclass jni_class;
static jmethodID on_append_done, on_pread_done;

enum {
    R_LOG, R_MKDIR, R_DELETE, R_CREATE, R_CLOSE, R_RENAME, R_FLUSH, R_SYNC, R_LINK, R_SEAL, R_RELEASE, R_TRUNCATE,
    R_SET_XATTR, R_REMOVE_XATTR, R_EXPIRY, R_FS_CREATE, R_OPEN, R_APPEND, R_PREAD, R_REFRESH, R_STAT, R_STAT_FS,
    R_STAT_INLINE, R_UPDATE_INLINE, R_XATTRS, R_DOMAINS, R_LIST, R_VERSION, R_COUNT
};

#define ST "(Ljava/lang/String;I)V"

static struct {
    const char *name, *sig;
    jclass cls;
    jmethodID ctor;
} R[R_COUNT] = {
    {"PanguSetLogConfigPathResult", ST}, {"PanguCreateDirectoryResult", ST}, {"PanguDeleteResult", ST},
    {"PanguCreateFileResult", ST}, {"PanguCloseFileResult", ST}, {"PanguRenameResult", ST},
    {"PanguFlushFileResult", ST}, {"PanguSyncFileResult", ST}, {"PanguLinkFileResult", ST},
    {"PanguSealFileResult", ST}, {"PanguReleaseFileLockResult", ST}, {"PanguTruncateFileResult", ST},
    {"PanguSetXattrResult", ST}, {"PanguRemoveXattrResult", ST}, {"PanguSetExpiryResult", ST},
    {"PanguFSCreateResult", "(Ljava/lang/String;IJJ)V"},
    {"PanguOpenResult", "(Ljava/lang/String;IJJ)V"},
    {"PanguAppendResult", "(Ljava/lang/String;IJ)V"},
    {"PanguPreadResult", "(Ljava/lang/String;IJI)V"},
    {"PanguRefreshFileResult", "(Ljava/lang/String;IJ)V"},
    {"PanguStatResult", "(Ljava/lang/String;IZJJ)V"},
    {"PanguStatFileSystemResult", "(Ljava/lang/String;IJJ)V"},
    {"PanguStatInlinefileResult", "(Ljava/lang/String;ILjava/lang/String;J)V"},
    {"PanguUpdateInlinefileResult", "(Ljava/lang/String;IJ)V"},
    {"PanguGetXattrsResult", "(Ljava/lang/String;I[Ljava/lang/String;[Ljava/lang/String;)V"},
    {"PanguGetDomainsResult", "(Ljava/lang/String;I[Ljava/lang/String;)V"},
    {"PanguListDirectoryResult", "(Ljava/lang/String;I[Ljava/lang/String;[Z[J[J)V"},
    {"PanguVersionInfoData", "(Ljava/lang/String;Ljava/lang/String;)V"},
};

/* A result object; every result but PanguVersionInfoData starts with a request id and an errno. */
#define NEW(kind, ...) (*env)->NewObject(env, R[kind].cls, R[kind].ctor, request_id(env), __VA_ARGS__)

static jstring request_id(JNIEnv *env) {
    static long long counter;
    char buf[48];
    snprintf(buf, sizeof buf, "stub-%d-%lld", (int) getpid(), __atomic_add_fetch(&counter, 1, __ATOMIC_RELAXED));
    return (*env)->NewStringUTF(env, buf);
}

static char *str(JNIEnv *env, jstring s) {
    if (!s) return NULL;
    const char *u = (*env)->GetStringUTFChars(env, s, NULL);
    char *c = strdup(u);
    (*env)->ReleaseStringUTFChars(env, s, u);
    return c;
}

static char **strs(JNIEnv *env, jobjectArray a, int *n) {
    *n = a ? (*env)->GetArrayLength(env, a) : 0;
    char **s = calloc(*n ? *n : 1, sizeof(char *));
    for (int i = 0; i < *n; i++) {
        jstring e = (*env)->GetObjectArrayElement(env, a, i);
        s[i] = str(env, e);
        (*env)->DeleteLocalRef(env, e);
    }
    return s;
}

static void free_strs(char **s, int n) {
    for (int i = 0; s && i < n; i++) free(s[i]);
    free(s);
}

static jobjectArray jstrs(JNIEnv *env, char **s, int n) {
    if (!s) return NULL;
    jclass string_class = (*env)->FindClass(env, "java/lang/String");
    jobjectArray a = (*env)->NewObjectArray(env, n, string_class, NULL);
    for (int i = 0; i < n; i++) {
        jstring e = (*env)->NewStringUTF(env, s[i]);
        (*env)->SetObjectArrayElement(env, a, i, e);
        (*env)->DeleteLocalRef(env, e);
    }
    return a;
}

static jboolean opt_bool(JNIEnv *env, jobject opts, const char *getter) {
    jclass c = (*env)->GetObjectClass(env, opts);
    jmethodID m = (*env)->GetMethodID(env, c, getter, "()Z");
    jboolean value = (*env)->CallBooleanMethod(env, opts, m);
    return (*env)->ExceptionCheck(env) ? JNI_FALSE : value;
}

static char *opt_str(JNIEnv *env, jobject opts, const char *getter) {
    jclass c = (*env)->GetObjectClass(env, opts);
    jmethodID m = (*env)->GetMethodID(env, c, getter, "()Ljava/lang/String;");
    jstring s = (*env)->CallObjectMethod(env, opts, m);
    char *r = (*env)->ExceptionCheck(env) ? NULL : str(env, s);
    (*env)->DeleteLocalRef(env, s);
    return r;
}

static jint field_int(JNIEnv *env, jobject obj, const char *name, const char *sig) {
    jclass c = (*env)->GetObjectClass(env, obj);
    jfieldID f = (*env)->GetFieldID(env, c, name, sig);
    return sig[0] == 'Z' ? (*env)->GetBooleanField(env, obj, f) : (*env)->GetIntField(env, obj, f);
}

/* Direct buffers, absolute offsets and lengths as an iovec; a null buffer may only have length 0. */
static int to_iov(JNIEnv *env, jobjectArray bufs, jintArray offs, jintArray lens, struct iovec **out, int *n) {
    int err = 0;
    *n = bufs ? (*env)->GetArrayLength(env, bufs) : 0;
    struct iovec *iov = calloc(*n ? *n : 1, sizeof *iov);
    jint *o = *n ? (*env)->GetIntArrayElements(env, offs, NULL) : NULL;
    jint *l = *n ? (*env)->GetIntArrayElements(env, lens, NULL) : NULL;
    for (int i = 0; i < *n; i++) {
        jobject b = (*env)->GetObjectArrayElement(env, bufs, i);
        char *base = b ? (*env)->GetDirectBufferAddress(env, b) : NULL;
        (*env)->DeleteLocalRef(env, b);
        if (!base && l[i] > 0) err = EINVAL;
        iov[i].iov_base = base ? base + o[i] : NULL;
        iov[i].iov_len = l[i];
    }
    if (o) (*env)->ReleaseIntArrayElements(env, offs, o, JNI_ABORT);
    if (l) (*env)->ReleaseIntArrayElements(env, lens, l, JNI_ABORT);
    *out = iov;
    return err;
}

static char *system_property(JNIEnv *env, const char *name) {
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (*env)->CallStaticObjectMethod(env, sys, get, (*env)->NewStringUTF(env, name));
    return (*env)->ExceptionCheck(env) ? NULL : str(env, value);
}

static char *stub_root(JNIEnv *env) {
    char *root = system_property(env, "pangu.stub.root");
    if (root && *root) return root;
    free(root);
    char *tmp = system_property(env, "java.io.tmpdir");
    root = malloc((tmp ? strlen(tmp) : 4) + 16);
    sprintf(root, "%s/pangu-stub", tmp ? tmp : "/tmp");
    free(tmp);
    return root;
}

/* ---- async appends and preads: one FIFO queue, one worker thread at a time ---- */

typedef struct req {
    struct req *next;
    int is_read, err;
    const pangu_client_ops_t *ops;
    pc_fs *fs;
    jlong low, high, offset, id;
    struct iovec *iov;
    int n;
} req;

static pthread_mutex_t qmu = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t qcv = PTHREAD_COND_INITIALIZER;
static req *qhead, *qtail;
static int worker_running;
static pthread_t worker_tid;

static void complete(JNIEnv *env, req *r) {
    int64_t value = 0;
    int bytes = 0;
    (*env)->PushLocalFrame(env, 8);
    if (r->is_read) {
        if (!r->err) r->err = r->ops->pread(r->fs, r->low, r->high, r->iov, r->n, r->offset, &value, &bytes);
        (*env)->CallStaticVoidMethod(env, jni_class, on_pread_done, r->id, request_id(env), r->err, (jlong) value,
                                     bytes);
    } else {
        if (!r->err) r->err = r->ops->append(r->fs, r->low, r->high, r->iov, r->n, &value);
        (*env)->CallStaticVoidMethod(env, jni_class, on_append_done, r->id, request_id(env), r->err, (jlong) value);
    }
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
    (*env)->PopLocalFrame(env, NULL);
    free(r->iov);
    free(r);
}

static void drain(JNIEnv *env) {
    pthread_mutex_lock(&qmu);
    while (qhead) {
        req *r = qhead;
        qhead = r->next;
        if (!qhead) qtail = NULL;
        pthread_mutex_unlock(&qmu);
        complete(env, r);
        pthread_mutex_lock(&qmu);
    }
    worker_running = 0;
    pthread_cond_broadcast(&qcv);
    pthread_mutex_unlock(&qmu);
}

static void *worker(void *unused) {
    JNIEnv *env;
    (void) unused;
    (*jvm)->AttachCurrentThreadAsDaemon(jvm, (void **) &env, NULL);
    drain(env);
    (*jvm)->DetachCurrentThread(jvm);
    return NULL;
}

static void submit(JNIEnv *env, req *r) {
    pthread_attr_t attr;
    int started = 1;
    pthread_mutex_lock(&qmu);
    if (qtail) qtail->next = r;
    else qhead = r;
    qtail = r;
    if (!worker_running) {
        worker_running = 1;
        pthread_attr_init(&attr);
        pthread_attr_setdetachstate(&attr, PTHREAD_CREATE_DETACHED);
        started = pthread_create(&worker_tid, &attr, worker, NULL) == 0;
        pthread_attr_destroy(&attr);
    }
    pthread_mutex_unlock(&qmu);
    if (!started) drain(env);
}

/* Waits until every queued request has completed, unless called from a completion callback. */
static void wait_async(void) {
    pthread_mutex_lock(&qmu);
    while (worker_running && !pthread_equal(pthread_self(), worker_tid)) pthread_cond_wait(&qcv, &qmu);
    pthread_mutex_unlock(&qmu);
}

static void submit_io(JNIEnv *env, int is_read, jlong h, jlong fs, jlong low, jlong high, jobjectArray bufs,
                      jintArray offs, jintArray lens, jlong offset, jlong id) {
    req *r = calloc(1, sizeof *r);
    r->err = to_iov(env, bufs, offs, lens, &r->iov, &r->n);
    r->is_read = is_read;
    r->ops = OPS(h);
    r->fs = FS(fs);
    r->low = low;
    r->high = high;
    r->offset = offset;
    r->id = id;
    submit(env, r);
}

/* ---- PanguOpHandler ---- */

JNIEXPORT jlong JNICALL Java_com_alibaba_pangu_PanguOpHandler_opHandlerOpen(JNIEnv *env, jobject self, jstring lib) {
    char *path = str(env, lib);
    void *dl = path ? dlopen(path, RTLD_NOW | RTLD_LOCAL) : NULL;
    free(path);
    const pangu_client_ops_t *ops = dl ? dlsym(dl, "pangu_client_ops") : NULL;
    if (!ops) {
        const char *e = dlerror();
        fprintf(stderr, "pangu stand-in: cannot open client library: %s\n", e ? e : "no path");
        if (dl) dlclose(dl);
        return 0;
    }
    op_handler *h = malloc(sizeof *h);
    h->dl = dl;
    h->ops = ops;
    return (jlong) (intptr_t) h;
}

JNIEXPORT void JNICALL Java_com_alibaba_pangu_PanguOpHandler_opHandlerClose(JNIEnv *env, jobject self, jlong handler,
                                                                            jboolean skip_dlclose) {
    op_handler *h = (op_handler *) (intptr_t) handler;
    if (!h) return;
    wait_async();
    if (!skip_dlclose) dlclose(h->dl);
    free(h);
}

/* ---- PanguJNI ---- */

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    jvm = vm;
    return JNI_VERSION_1_8;
}

JNIEXPORT void JNICALL Java_com_alibaba_pangu_PanguJNI_initInternalV3(JNIEnv *env, jclass cls) {
    char name[128];
    jni_class = (*env)->NewGlobalRef(env, cls);
    on_append_done = (*env)->GetStaticMethodID(env, cls, "onAppendDone", "(JLjava/lang/String;IJ)V");
    on_pread_done = (*env)->GetStaticMethodID(env, cls, "onPreadDone", "(JLjava/lang/String;IJI)V");
    for (int i = 0; i < R_COUNT && !(*env)->ExceptionCheck(env); i++) {
        snprintf(name, sizeof name, "com/alibaba/pangu/model/result/%s", R[i].name);
        jclass c = (*env)->FindClass(env, name);
        if (!c) return;
        R[i].cls = (*env)->NewGlobalRef(env, c);
        R[i].ctor = (*env)->GetMethodID(env, c, "<init>", R[i].sig);
    }
}

JNI(setLogConfigPathInternalV3)(JNIEnv *env, jobject self, jlong h, jstring jpath) {
    char *path = str(env, jpath);
    int err = OPS(h)->set_log_config_path(path);
    free(path);
    return NEW(R_LOG, err);
}

JNI(fsCreateInternalV3)(JNIEnv *env, jobject self, jlong h, jlong identity_id, jobject opts) {
    char *root = stub_root(env);
    pc_fs *fs = NULL;
    int err = OPS(h)->fs_create(root, &fs);
    free(root);
    return NEW(R_FS_CREATE, err, (jlong) (intptr_t) fs, identity_id);
}

JNIEXPORT void JNICALL Java_com_alibaba_pangu_PanguJNI_fsDestroyInternalV3(JNIEnv *env, jobject self, jlong h,
                                                                            jlong fs) {
    wait_async();
    OPS(h)->fs_destroy(FS(fs));
}

/* Calls taking one path and giving back a status. */
#define PATH_STATUS(name, kind, call)                                                          \
    JNI(name)(JNIEnv *env, jobject self, jlong h, jlong fs, jstring jpath, jobject opts) {     \
        char *path = str(env, jpath);                                                          \
        int err = call;                                                                        \
        free(path);                                                                            \
        return NEW(kind, err);                                                                 \
    }

PATH_STATUS(createDirectoryInternalV3, R_MKDIR, OPS(h)->create_directory(FS(fs), path, opt_bool(env, opts, "getRecursive")))
PATH_STATUS(deleteInternalV3, R_DELETE, OPS(h)->remove(FS(fs), path, opt_bool(env, opts, "getRecursive")))
PATH_STATUS(createFileInternalV3, R_CREATE, OPS(h)->create_file(FS(fs), path, opt_bool(env, opts, "getOverwrite")))
PATH_STATUS(sealFileInternalV3, R_SEAL, OPS(h)->seal(FS(fs), path))
PATH_STATUS(releaseFileLockInternalV3, R_RELEASE, OPS(h)->release_lock(FS(fs), path))

#define TWO_PATH_STATUS(name, kind, fn)                                                                  \
    JNI(name)(JNIEnv *env, jobject self, jlong h, jlong fs, jstring jsrc, jstring jdst, jobject opts) {  \
        char *src = str(env, jsrc), *dst = str(env, jdst);                                               \
        int err = OPS(h)->fn(FS(fs), src, dst);                                                          \
        free(src);                                                                                       \
        free(dst);                                                                                       \
        return NEW(kind, err);                                                                           \
    }

TWO_PATH_STATUS(renameInternalV3, R_RENAME, rename)
TWO_PATH_STATUS(linkFileInternalV3, R_LINK, link)

JNI(truncateFileInternalV3)(JNIEnv *env, jobject self, jlong h, jlong fs, jstring jpath, jlong length, jobject opts) {
    char *path = str(env, jpath);
    int err = OPS(h)->truncate(FS(fs), path, length);
    free(path);
    return NEW(R_TRUNCATE, err);
}

JNI(setExpiryInternalV3)(JNIEnv *env, jobject self, jlong h, jlong fs, jstring jpath, jint type, jlong time_us,
                         jobject opts) {
    char *path = str(env, jpath);
    int err = OPS(h)->set_expiry(FS(fs), path, type, time_us);
    free(path);
    return NEW(R_EXPIRY, err);
}

JNI(setXattrInternalV3)(JNIEnv *env, jobject self, jlong h, jlong fs, jstring jpath, jstring jname, jstring jvalue,
                        jobject opts) {
    char *path = str(env, jpath), *name = str(env, jname), *value = str(env, jvalue);
    int err = OPS(h)->set_xattr(FS(fs), path, name, value);
    free(path);
    free(name);
    free(value);
    return NEW(R_SET_XATTR, err);
}

JNI(removeXattrInternalV3)(JNIEnv *env, jobject self, jlong h, jlong fs, jstring jpath, jstring jname, jobject opts) {
    char *path = str(env, jpath), *name = str(env, jname);
    int err = OPS(h)->remove_xattr(FS(fs), path, name);
    free(path);
    free(name);
    return NEW(R_REMOVE_XATTR, err);
}

static jobject get_xattrs(JNIEnv *env, jlong h, jlong fs, jstring jpath, jlong low, jlong high, jobjectArray jnames) {
    int n, out_n = 0;
    char *path = str(env, jpath), **names = strs(env, jnames, &n), **out_names = NULL, **out_values = NULL;
    int err = OPS(h)->get_xattrs(FS(fs), path, low, high, (const char **) names, n, &out_names, &out_values, &out_n);
    jobjectArray jn = err ? NULL : jstrs(env, out_names, out_n), jv = err ? NULL : jstrs(env, out_values, out_n);
    free(path);
    free_strs(names, n);
    free_strs(out_names, out_n);
    free_strs(out_values, out_n);
    return NEW(R_XATTRS, err, jn, jv);
}

JNI(getXattrsInternalV3)(JNIEnv *env, jobject self, jlong h, jlong fs, jstring jpath, jobjectArray names,
                         jobject opts) {
    return get_xattrs(env, h, fs, jpath, 0, 0, names);
}

JNI(getHandleXattrsInternalV3)(JNIEnv *env, jobject self, jlong h, jlong fs, jlong low, jlong high,
                               jobjectArray names, jobject opts) {
    return get_xattrs(env, h, fs, NULL, low, high, names);
}

JNI(getDomainsInternalV3)(JNIEnv *env, jobject self, jlong h, jlong fs, jstring jpath, jobject opts) {
    char *path = str(env, jpath), **domains = NULL;
    int n = 0;
    int err = OPS(h)->get_domains(FS(fs), path, &domains, &n);
    free(path);
    jobjectArray a = err ? NULL : jstrs(env, domains, n);
    free_strs(domains, n);
    return NEW(R_DOMAINS, err, a);
}

JNI(statInternalV3)(JNIEnv *env, jobject self, jlong h, jlong fs, jstring jpath, jobject opts) {
    char *path = str(env, jpath);
    pc_stat st = {0};
    int err = OPS(h)->stat(FS(fs), path, &st);
    free(path);
    return NEW(R_STAT, err, (jboolean) st.is_dir, (jlong) st.size, (jlong) st.mtime_us);
}

JNI(statFileSystemInternalV3)(JNIEnv *env, jobject self, jlong h, jlong fs, jstring jpath, jobject opts) {
    char *path = str(env, jpath);
    int64_t total = 0, free_size = 0;
    int err = OPS(h)->stat_fs(FS(fs), path, &total, &free_size);
    free(path);
    return NEW(R_STAT_FS, err, (jlong) total, (jlong) free_size);
}

JNI(listDirectoryInternalV3)(JNIEnv *env, jobject self, jlong h, jlong fs, jstring jpath, jobject opts) {
    char *path = str(env, jpath), **names = NULL;
    pc_stat *stats = NULL;
    int n = 0;
    int err = OPS(h)->list(FS(fs), path, &names, &stats, &n);
    free(path);
    jobjectArray jn = NULL;
    jbooleanArray dirs = NULL;
    jlongArray sizes = NULL, mtimes = NULL;
    if (!err) {
        jn = jstrs(env, names, n);
        dirs = (*env)->NewBooleanArray(env, n);
        sizes = (*env)->NewLongArray(env, n);
        mtimes = (*env)->NewLongArray(env, n);
        for (int i = 0; i < n; i++) {
            jboolean d = (jboolean) stats[i].is_dir;
            jlong s = stats[i].size, m = stats[i].mtime_us;
            (*env)->SetBooleanArrayRegion(env, dirs, i, 1, &d);
            (*env)->SetLongArrayRegion(env, sizes, i, 1, &s);
            (*env)->SetLongArrayRegion(env, mtimes, i, 1, &m);
        }
    }
    free_strs(names, n);
    free(stats);
    return NEW(R_LIST, err, jn, dirs, sizes, mtimes);
}

JNI(statInlinefileInternalV3)(JNIEnv *env, jobject self, jlong h, jlong fs, jstring jpath, jobject opts) {
    char *path = str(env, jpath), *content = NULL;
    int64_t version = 0;
    int err = OPS(h)->stat_inline(FS(fs), path, &content, &version);
    jstring jc = err ? NULL : (*env)->NewStringUTF(env, content);
    free(path);
    free(content);
    return NEW(R_STAT_INLINE, err, jc, (jlong) version);
}

JNI(updateInlinefileInternalV3)(JNIEnv *env, jobject self, jlong h, jlong fs, jstring jpath, jstring jold,
                                jstring jnew, jobject opts) {
    char *path = str(env, jpath), *old_content = str(env, jold), *new_content = str(env, jnew);
    int64_t version = 0;
    int err = OPS(h)->update_inline(FS(fs), path, old_content, new_content, &version);
    free(path);
    free(old_content);
    free(new_content);
    return NEW(R_UPDATE_INLINE, err, (jlong) version);
}

JNI(openInternalV3)(JNIEnv *env, jobject self, jlong h, jlong fs, jstring jpath, jint mode, jobject opts) {
    char *path = str(env, jpath), *cond_path = opt_str(env, opts, "getInlineFilePath"),
         *cond_content = opt_str(env, opts, "getInlineFileContent");
    pc_open_opts o = {mode, field_int(env, opts, "checksumType", "I"), field_int(env, opts, "ioAdvice", "I"),
                      field_int(env, opts, "useSyncIO", "Z"), cond_path, cond_content};
    int64_t low = 0, high = 0;
    int err = OPS(h)->open(FS(fs), path, &o, &low, &high);
    free(path);
    free(cond_path);
    free(cond_content);
    return NEW(R_OPEN, err, (jlong) low, (jlong) high);
}

/* Calls taking a file handle and giving back a status. */
#define HANDLE_STATUS(name, kind, fn)                                                                 \
    JNI(name)(JNIEnv *env, jobject self, jlong h, jlong fs, jlong low, jlong high, jobject opts) {   \
        return NEW(kind, OPS(h)->fn(FS(fs), low, high));                                             \
    }

HANDLE_STATUS(closeFileInternalV3, R_CLOSE, close)
HANDLE_STATUS(flushFileInternalV3, R_FLUSH, flush)
HANDLE_STATUS(syncFileInternalV3, R_SYNC, sync)
HANDLE_STATUS(sealFileHandleInternalV3, R_SEAL, seal_handle)

JNI(refreshFileInternalV3)(JNIEnv *env, jobject self, jlong h, jlong fs, jlong low, jlong high, jobject opts) {
    int64_t length = 0;
    int err = OPS(h)->refresh(FS(fs), low, high, &length);
    return NEW(R_REFRESH, err, (jlong) length);
}

JNI(appendvDirectBufferInternalV3)(JNIEnv *env, jobject self, jlong h, jlong fs, jlong low, jlong high,
                                   jobjectArray bufs, jintArray offs, jintArray lens, jobject opts) {
    struct iovec *iov;
    int n;
    int64_t length = 0;
    int err = to_iov(env, bufs, offs, lens, &iov, &n);
    if (!err) err = OPS(h)->append(FS(fs), low, high, iov, n, &length);
    free(iov);
    return NEW(R_APPEND, err, (jlong) length);
}

JNIEXPORT void JNICALL Java_com_alibaba_pangu_PanguJNI_appendvDirectBufferAsyncInternalV3(
        JNIEnv *env, jobject self, jlong h, jlong fs, jlong low, jlong high, jobjectArray bufs, jintArray offs,
        jintArray lens, jobject opts, jlong id) {
    submit_io(env, 0, h, fs, low, high, bufs, offs, lens, 0, id);
}

JNI(preadvDirectBufferInternalV3)(JNIEnv *env, jobject self, jlong h, jlong fs, jlong low, jlong high,
                                  jobjectArray bufs, jintArray offs, jintArray lens, jlong offset, jobject opts) {
    struct iovec *iov;
    int n, bytes = 0;
    int64_t sum = 0;
    int err = to_iov(env, bufs, offs, lens, &iov, &n);
    if (!err) err = OPS(h)->pread(FS(fs), low, high, iov, n, offset, &sum, &bytes);
    free(iov);
    return NEW(R_PREAD, err, (jlong) sum, bytes);
}

JNIEXPORT void JNICALL Java_com_alibaba_pangu_PanguJNI_preadvDirectBufferAsyncInternalV3(
        JNIEnv *env, jobject self, jlong h, jlong fs, jlong low, jlong high, jobjectArray bufs, jintArray offs,
        jintArray lens, jlong offset, jobject opts, jlong id) {
    submit_io(env, 1, h, fs, low, high, bufs, offs, lens, offset, id);
}

JNIEXPORT jlong JNICALL Java_com_alibaba_pangu_PanguJNI_calculateChecksumDirectBuffersInternalV3(
        JNIEnv *env, jobject self, jlong h, jint type, jobjectArray bufs, jintArray offs, jintArray lens) {
    struct iovec *iov;
    int n;
    int64_t crc = 0;
    to_iov(env, bufs, offs, lens, &iov, &n);
    for (int i = 0; i < n; i++) {
        if (iov[i].iov_base) crc = OPS(h)->checksum(type, crc, iov[i].iov_base, iov[i].iov_len);
    }
    free(iov);
    return crc;
}

JNIEXPORT jlong JNICALL Java_com_alibaba_pangu_PanguJNI_combineChecksumInternalV3(
        JNIEnv *env, jobject self, jlong h, jint type, jlong crc1, jlong crc2, jlong len2) {
    return OPS(h)->combine(type, crc1, crc2, len2);
}

JNIEXPORT jstring JNICALL Java_com_alibaba_pangu_PanguJNI_strerrorInternalV3(JNIEnv *env, jobject self, jlong h,
                                                                             jint err) {
    return (*env)->NewStringUTF(env, OPS(h)->strerror(err));
}

JNIEXPORT void JNICALL Java_com_alibaba_pangu_PanguJNI_setDefaultDeleteTypeInternalV3(JNIEnv *env, jobject self,
                                                                                       jlong h, jint type) {
    OPS(h)->set_default_delete_type(type);
}

JNIEXPORT jint JNICALL Java_com_alibaba_pangu_PanguJNI_permissionsSetUserAndGroupsInternalV3(
        JNIEnv *env, jobject self, jlong h, jstring juser, jobjectArray jgroups) {
    int n;
    char *user = str(env, juser), **groups = strs(env, jgroups, &n);
    int err = OPS(h)->set_user_and_groups(user, (const char **) groups, n);
    free(user);
    free_strs(groups, n);
    return err;
}

JNI(versionInfoInternalV3)(JNIEnv *env, jobject self, jlong h) {
    const char *version, *build_info;
    OPS(h)->version(&version, &build_info);
    return (*env)->NewObject(env, R[R_VERSION].cls, R[R_VERSION].ctor, (*env)->NewStringUTF(env, version),
                             (*env)->NewStringUTF(env, build_info));
}
