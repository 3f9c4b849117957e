/*
 * Stand-in for libdmjdbaut, the database engine's native library that zenvedex.dbalib binds and
 * that can't be had here. Only the natives the Java files call, working on a plain dmconfig.ini:
 * "[NAME]" section lines, "KEYWORD = value" lines and ";" comments, names matched ignoring case.
 * A relative file name resolves against $DMJDBAUT_HOME, else the working directory.
 * Values: text as it is; int, long and boolean in decimal; a file as "name pages"; address and
 * string lists as up to 8 comma-separated entries. Every call gives 0 for success.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <ctype.h>
#include <dlfcn.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <unistd.h>

#define SLOT 256
#define ITEMS 8
#define HANDLES 64

typedef struct {
    int used, write, header, end; /* lines header..end-1 are the open section */
    char path[4096];
    char **lines;
    int count;
} Config;

static Config handles[HANDLES];

/* A Java byte array as a zero-terminated C string; free it with free(). */
static char *cstr(JNIEnv *env, jbyteArray a)
{
    jsize n = a ? (*env)->GetArrayLength(env, a) : 0;
    char *s = calloc(n + 1, 1);
    if (n) (*env)->GetByteArrayRegion(env, a, 0, n, (jbyte *)s);
    return s;
}

/* Copies s into the array, zero-padded, cut to the array's length. */
static void put(JNIEnv *env, jbyteArray a, jsize off, jsize room, const char *s)
{
    char *buf = calloc(room, 1);
    strncpy(buf, s, room);
    (*env)->SetByteArrayRegion(env, a, off, room, (jbyte *)buf);
    free(buf);
}

static void put_all(JNIEnv *env, jbyteArray a, const char *s)
{
    put(env, a, 0, (*env)->GetArrayLength(env, a), s);
}

static char *trim(char *s)
{
    char *e = s + strlen(s);
    while (isspace((unsigned char)*s)) s++;
    while (e > s && isspace((unsigned char)e[-1])) *--e = 0;
    return s;
}

static void resolve(const char *name, char *out, size_t room)
{
    const char *home = getenv("DMJDBAUT_HOME");
    char cwd[4096];
    if (name[0] == '/')
        snprintf(out, room, "%s", name);
    else if (home && *home)
        snprintf(out, room, "%s/%s", home, name);
    else
        snprintf(out, room, "%s/%s", getcwd(cwd, sizeof cwd) ? cwd : ".", name);
}

static int read_lines(Config *c)
{
    FILE *f = fopen(c->path, "r");
    char buf[8192];
    if (!f) return -1;
    while (fgets(buf, sizeof buf, f)) {
        buf[strcspn(buf, "\r\n")] = 0;
        c->lines = realloc(c->lines, (c->count + 1) * sizeof(char *));
        c->lines[c->count++] = strdup(buf);
    }
    fclose(f);
    return 0;
}

static void free_lines(Config *c)
{
    for (int i = 0; i < c->count; i++) free(c->lines[i]);
    free(c->lines);
    c->lines = NULL;
    c->count = 0;
}

/* The section name of a "[NAME]" line into name, or 0 when the line is no section line. */
static int section_of(const char *line, char *name, size_t room)
{
    char buf[8192], *s;
    snprintf(buf, sizeof buf, "%s", line);
    s = trim(buf);
    if (*s != '[' || s[strlen(s) - 1] != ']') return 0;
    s[strlen(s) - 1] = 0;
    snprintf(name, room, "%s", trim(s + 1));
    return 1;
}

static int find_section(Config *c, const char *section)
{
    char name[8192];
    for (int i = 0; i < c->count; i++)
        if (section_of(c->lines[i], name, sizeof name) && !strcasecmp(name, section)) return i;
    return -1;
}

/* The line of the keyword in the open section, with its value in *value, or -1. */
static int find_key(Config *c, const char *key, char **value)
{
    static char buf[8192];
    for (int i = c->header + 1; i < c->end; i++) {
        char *s, *eq;
        snprintf(buf, sizeof buf, "%s", c->lines[i]);
        s = trim(buf);
        if (*s == ';' || !(eq = strchr(s, '='))) continue;
        *eq = 0;
        if (!strcasecmp(trim(s), key)) {
            *value = trim(eq + 1);
            return i;
        }
    }
    return -1;
}

static Config *open_config(JNIEnv *env, jintArray h)
{
    jint idx;
    if (!h || (*env)->GetArrayLength(env, h) < 1) return NULL;
    (*env)->GetIntArrayRegion(env, h, 0, 1, &idx);
    if (idx < 1 || idx > HANDLES || !handles[idx - 1].used) return NULL;
    return &handles[idx - 1];
}

/* The value of the keyword in the open section, copied into value, or -1. */
static int get_value(JNIEnv *env, jintArray h, jbyteArray k, char *value, size_t room)
{
    Config *c = open_config(env, h);
    char *key = cstr(env, k), *v;
    int rc = c && find_key(c, key, &v) >= 0 ? 0 : -1;
    if (!rc) snprintf(value, room, "%s", v);
    free(key);
    return rc;
}

static int set_value(JNIEnv *env, jintArray h, jbyteArray k, const char *value)
{
    Config *c = open_config(env, h);
    char *key = cstr(env, k), *v, *line;
    int at;
    if (!c || !c->write) {
        free(key);
        return -1;
    }
    line = malloc(strlen(key) + strlen(value) + 4);
    sprintf(line, "%s = %s", key, value);
    at = find_key(c, key, &v);
    if (at >= 0) {
        free(c->lines[at]);
    } else {
        at = c->end++;
        c->lines = realloc(c->lines, (c->count + 1) * sizeof(char *));
        memmove(c->lines + at + 1, c->lines + at, (c->count++ - at) * sizeof(char *));
    }
    c->lines[at] = line;
    free(key);
    return 0;
}

/* Splits a comma-separated list into up to 8 trimmed entries of a SLOT-byte buffer each. */
static int split(char *value, char items[ITEMS][SLOT])
{
    int n = 0;
    memset(items, 0, ITEMS * SLOT);
    for (char *t = strtok(value, ","); t && n < ITEMS; t = strtok(NULL, ","))
        snprintf(items[n++], SLOT, "%s", trim(t));
    return n;
}

JNIEXPORT jint JNICALL Java_zenvedex_dbalib_procFilePath(JNIEnv *env, jobject o, jbyteArray name, jbyteArray out)
{
    char *n = cstr(env, name), path[4096];
    resolve(n, path, sizeof path);
    put_all(env, out, path);
    free(n);
    return 0;
}

JNIEXPORT jint JNICALL Java_zenvedex_dbalib_utErrTable(JNIEnv *env, jobject o, jbyteArray out, jbyteArray name)
{
    Dl_info info;
    char *n = cstr(env, name), path[4096], *slash;
    if (!dladdr((void *)Java_zenvedex_dbalib_utErrTable, &info) || !info.dli_fname) {
        free(n);
        return -1;
    }
    snprintf(path, sizeof path, "%s", info.dli_fname);
    slash = strrchr(path, '/');
    if (slash) slash[1] = 0; else path[0] = 0;
    strncat(path, n, sizeof path - strlen(path) - 1);
    put_all(env, out, path);
    free(n);
    return 0;
}

JNIEXPORT jint JNICALL Java_zenvedex_dbalib_procFileScan(JNIEnv *env, jobject o, jbyteArray file, jbyteArray slots, jintArray count)
{
    Config c = {0};
    char *f = cstr(env, file), name[8192];
    jint max, n = 0;
    resolve(f, c.path, sizeof c.path);
    free(f);
    if (read_lines(&c)) return -1;
    (*env)->GetIntArrayRegion(env, count, 0, 1, &max);
    for (int i = 0; i < c.count && n < max; i++)
        if (section_of(c.lines[i], name, sizeof name)) put(env, slots, 32 * n++, 32, name);
    (*env)->SetIntArrayRegion(env, count, 0, 1, &n);
    free_lines(&c);
    return 0;
}

JNIEXPORT jint JNICALL Java_zenvedex_dbalib_procCreate(JNIEnv *env, jobject o, jbyteArray file, jbyteArray section)
{
    Config c = {0};
    char *f = cstr(env, file), *s = cstr(env, section);
    int rc = -1;
    FILE *out;
    resolve(f, c.path, sizeof c.path);
    read_lines(&c);
    if (find_section(&c, s) < 0 && (out = fopen(c.path, "a"))) {
        fprintf(out, "[%s]\n", s);
        fclose(out);
        rc = 0;
    }
    free_lines(&c);
    free(f);
    free(s);
    return rc;
}

JNIEXPORT jint JNICALL Java_zenvedex_dbalib_procFileOpen(JNIEnv *env, jobject o, jintArray h, jbyteArray buf, jbyteArray file, jbyteArray section, jbyteArray mode)
{
    char *f = cstr(env, file), *s = cstr(env, section), *m = cstr(env, mode);
    char name[8192];
    jint idx = 0;
    int rc = -1;
    while (idx < HANDLES && handles[idx].used) idx++;
    Config *c = idx < HANDLES ? &handles[idx] : NULL;
    if (c) resolve(f, c->path, sizeof c->path);
    if (c && read_lines(c) == 0 && (c->header = find_section(c, s)) >= 0) {
        c->end = c->header + 1;
        while (c->end < c->count && !section_of(c->lines[c->end], name, sizeof name)) c->end++;
        c->used = 1;
        c->write = !strcmp(m, "r+");
        idx++;
        (*env)->SetIntArrayRegion(env, h, 0, 1, &idx);
        rc = 0;
    } else if (c) {
        free_lines(c);
    }
    free(f);
    free(s);
    free(m);
    return rc;
}

JNIEXPORT jint JNICALL Java_zenvedex_dbalib_procFileClose(JNIEnv *env, jobject o, jintArray h)
{
    Config *c = open_config(env, h);
    int rc = 0;
    if (!c) return -1;
    if (c->write) {
        FILE *out = fopen(c->path, "w");
        if (!out) rc = -1;
        for (int i = 0; out && i < c->count; i++) fprintf(out, "%s\n", c->lines[i]);
        if (out) fclose(out);
    }
    free_lines(c);
    c->used = 0;
    return rc;
}

JNIEXPORT jint JNICALL Java_zenvedex_dbalib_procGetPara(JNIEnv *env, jobject o, jintArray h, jbyteArray k, jbyteArray buf, jint type, jint size)
{
    char value[8192], items[ITEMS][SLOT];
    jsize room = (*env)->GetArrayLength(env, buf);
    if (get_value(env, h, k, value, sizeof value)) return -1;
    if (type != 53504) {
        put(env, buf, 0, size < room ? size : room, value);
        return 0;
    }
    split(value, items);
    for (int i = 0; i < ITEMS && (i + 1) * SLOT <= room; i++)
        put(env, buf, i * SLOT, SLOT, items[i]);
    return 0;
}

JNIEXPORT jint JNICALL Java_zenvedex_dbalib_procGetParaInt(JNIEnv *env, jobject o, jintArray h, jbyteArray k, jintArray val, jint type)
{
    char value[8192];
    jint n;
    if (get_value(env, h, k, value, sizeof value)) return -1;
    n = (jint)strtol(value, NULL, 10);
    (*env)->SetIntArrayRegion(env, val, 0, 1, &n);
    return 0;
}

JNIEXPORT jint JNICALL Java_zenvedex_dbalib_procGetParaLong(JNIEnv *env, jobject o, jintArray h, jbyteArray k, jlongArray val, jint type)
{
    char value[8192];
    jlong n;
    if (get_value(env, h, k, value, sizeof value)) return -1;
    n = (jlong)strtoll(value, NULL, 10);
    (*env)->SetLongArrayRegion(env, val, 0, 1, &n);
    return 0;
}

JNIEXPORT jint JNICALL Java_zenvedex_dbalib_procGetParaFile(JNIEnv *env, jobject o, jintArray h, jbyteArray k, jbyteArray fname, jintArray pages)
{
    char value[8192], *space;
    jint n = 0;
    if (get_value(env, h, k, value, sizeof value)) return -1;
    if ((space = strrchr(value, ' '))) {
        *space = 0;
        n = (jint)strtol(space + 1, NULL, 10);
    }
    put_all(env, fname, trim(value));
    (*env)->SetIntArrayRegion(env, pages, 0, 1, &n);
    return 0;
}

JNIEXPORT jint JNICALL Java_zenvedex_dbalib_procGetParaAdrArray(JNIEnv *env, jobject o, jintArray h, jbyteArray k, jbyteArray addr, jintArray ports)
{
    char value[8192], items[ITEMS][SLOT], *colon;
    jint port[ITEMS] = {0};
    if (get_value(env, h, k, value, sizeof value)) return -1;
    split(value, items);
    for (int i = 0; i < ITEMS; i++) {
        if ((colon = strrchr(items[i], ':'))) {
            *colon = 0;
            port[i] = (jint)strtol(colon + 1, NULL, 10);
        }
        put(env, addr, i * SLOT, SLOT, items[i]);
    }
    (*env)->SetIntArrayRegion(env, ports, 0, ITEMS, port);
    return 0;
}

JNIEXPORT jint JNICALL Java_zenvedex_dbalib_procInsert(JNIEnv *env, jobject o, jintArray h, jbyteArray k, jbyteArray bytes, jint type, jint length)
{
    char *value = cstr(env, bytes), list[ITEMS * (SLOT + 1)] = "";
    jsize room = (*env)->GetArrayLength(env, bytes);
    int rc;
    if (type == 53504) {
        for (int i = 0; i < length && i < room / SLOT && i < ITEMS; i++) {
            const char *item = value + i * SLOT;
            if (!*item) continue;
            if (*list) strcat(list, ",");
            strncat(list, item, SLOT);
        }
        rc = set_value(env, h, k, list);
    } else {
        value[length < room ? length : room] = 0;
        rc = set_value(env, h, k, value);
    }
    free(value);
    return rc;
}

JNIEXPORT jint JNICALL Java_zenvedex_dbalib_procInsertInt(JNIEnv *env, jobject o, jintArray h, jbyteArray k, jint val, jint type)
{
    char value[32];
    snprintf(value, sizeof value, "%d", (int)val);
    return set_value(env, h, k, value);
}

JNIEXPORT jint JNICALL Java_zenvedex_dbalib_procInsertFile(JNIEnv *env, jobject o, jintArray h, jbyteArray k, jbyteArray fname, jint pages, jint type)
{
    char *name = cstr(env, fname), *value = malloc(strlen(name) + 16);
    int rc;
    sprintf(value, "%s %d", name, (int)pages);
    rc = set_value(env, h, k, value);
    free(name);
    free(value);
    return rc;
}

JNIEXPORT jint JNICALL Java_zenvedex_dbalib_procDelete(JNIEnv *env, jobject o, jintArray h, jbyteArray k, jint item)
{
    Config *c = open_config(env, h);
    char *key = cstr(env, k), *v;
    int at = c && c->write ? find_key(c, key, &v) : -1;
    free(key);
    if (at < 0) return -1;
    free(c->lines[at]);
    memmove(c->lines + at, c->lines + at + 1, (c->count - at - 1) * sizeof(char *));
    c->count--;
    c->end--;
    return 0;
}

JNIEXPORT jint JNICALL Java_zenvedex_dbalib_getFormatBackupName(JNIEnv *env, jobject o, jbyteArray db, jint dbLength, jint backupId, jbyteArray inputName, jbyteArray out, jint fullCount)
{
    char *d = cstr(env, db), *in = cstr(env, inputName), name[4096] = "";
    size_t n = 0;
    if (dbLength >= 0 && (size_t)dbLength < strlen(d)) d[dbLength] = 0;
    for (char *p = in; *p && n < sizeof name - 1; p++) {
        if (*p == '%' && (p[1] == 'D' || p[1] == 'B' || p[1] == 'N')) {
            p++;
            if (*p == 'D') n += snprintf(name + n, sizeof name - n, "%s", d);
            else n += snprintf(name + n, sizeof name - n, "%d", (int)(*p == 'B' ? backupId : fullCount));
        } else {
            name[n++] = *p;
            name[n] = 0;
        }
    }
    int rc = *in ? 0 : -1;
    if (!rc) put_all(env, out, name);
    free(d);
    free(in);
    return rc;
}
