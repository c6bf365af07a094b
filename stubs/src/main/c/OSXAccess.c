/*
 * Stand-in for the macOS host library OSXAccess that com.lanladex.platform.JNIWrapper loads. It
 * answers as a Mac that lacks each feature would: no file icons, no dock, no applications
 * registered for files, no bundles; an administrator script runs as this machine's user, as on a
 * Mac where the user has given the rights (sudo in it runs its command); the preferred language is chosen
 * from the host's LANG / LC_ALL / LC_MESSAGES among the locales offered, else the first. The
 * program's login item (start at login) is kept as a file: the Java system property
 * lanladex.loginitems names it, else loginitems in the user's Library/Preferences folder under
 * user.home; the item is set while the file exists.
 * Build: gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
 *          -o libOSXAccess.so stubs/src/main/c/OSXAccess.c
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <stdio.h>
#include <unistd.h>
#include <spawn.h>
#include <sys/wait.h>

extern char **environ;

JNIEXPORT void JNICALL Java_com_lanladex_platform_JNIWrapper_setCocoa(JNIEnv *env, jclass cls, jboolean status) {
}

/* No icon service: null makes the caller use its default icon. */
JNIEXPORT jbyteArray JNICALL Java_com_lanladex_platform_JNIWrapper_getIcon(JNIEnv *env, jclass cls, jstring fileName, jint size) {
    return NULL;
}

/* The value of a Java system property into buf; 0 when it is not set or does not fit. */
static int system_property(JNIEnv *env, const char *name, char *buf, size_t size) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, name));
    if (value == NULL) {
        return 0;
    }
    const char *c = (*env)->GetStringUTFChars(env, value, NULL);
    int fits = strlen(c) < size;
    if (fits) {
        strcpy(buf, c);
    }
    (*env)->ReleaseStringUTFChars(env, value, c);
    return fits;
}

/* The file that stands for the login item. */
static int login_item_file(JNIEnv *env, char *buf, size_t size) {
    char home[4096];
    if (system_property(env, "lanladex.loginitems", buf, size)) {
        return 1;
    }
    if (!system_property(env, "user.home", home, sizeof home)) {
        return 0;
    }
    return snprintf(buf, size, "%s/Library/Preferences/loginitems", home) < (int) size;
}

JNIEXPORT jboolean JNICALL Java_com_lanladex_platform_JNIWrapper_checkLanladexLoginItem(JNIEnv *env, jclass cls) {
    char file[4096];
    return login_item_file(env, file, sizeof file) && access(file, F_OK) == 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_lanladex_platform_JNIWrapper_addLanladexLoginItem(JNIEnv *env, jclass cls) {
    char file[4096];
    if (login_item_file(env, file, sizeof file)) {
        FILE *f = fopen(file, "w");
        if (f != NULL) {
            fclose(f);
        }
    }
}

JNIEXPORT void JNICALL Java_com_lanladex_platform_JNIWrapper_removeLanladexLoginItem(JNIEnv *env, jclass cls) {
    char file[4096];
    if (login_item_file(env, file, sizeof file)) {
        unlink(file);
    }
}

/* Runs the script with /bin/sh and waits for it to end. */
JNIEXPORT void JNICALL Java_com_lanladex_platform_JNIWrapper_executeScriptWithAdminRights(JNIEnv *env, jclass cls, jstring script) {
    const char *path = (*env)->GetStringUTFChars(env, script, NULL);
    char *argv[] = { "sh", "-c", "sudo() { \"$@\"; }; . \"$0\"", (char *) path, NULL };
    pid_t pid;
    int status;
    if (posix_spawn(&pid, "/bin/sh", NULL, NULL, argv, environ) == 0) {
        waitpid(pid, &status, 0);
    }
    (*env)->ReleaseStringUTFChars(env, script, path);
}

/* No dock. */
JNIEXPORT void JNICALL Java_com_lanladex_platform_JNIWrapper_bounceDock(JNIEnv *env, jclass cls) {
}

static const char *host_language(void) {
    const char *names[] = { "LC_ALL", "LC_MESSAGES", "LANG" };
    for (int i = 0; i < 3; i++) {
        const char *v = getenv(names[i]);
        if (v != NULL && v[0] != '\0' && strcmp(v, "C") != 0 && strcmp(v, "POSIX") != 0) {
            return v;
        }
    }
    return "";
}

/* Length of the "ll" or "ll_CC" part of a value such as "de_DE.UTF-8". */
static size_t locale_part(const char *v) {
    size_t n = 0;
    while (v[n] != '\0' && v[n] != '.' && v[n] != '@') {
        n++;
    }
    return n;
}

static size_t language_part(const char *v) {
    size_t n = 0;
    while (v[n] != '\0' && v[n] != '_' && v[n] != '.' && v[n] != '@') {
        n++;
    }
    return n;
}

/* The offered locale that matches the host's language setting best, else the first offered. */
JNIEXPORT jstring JNICALL Java_com_lanladex_platform_JNIWrapper_getLocale(JNIEnv *env, jclass cls, jobjectArray locales) {
    jsize count = locales == NULL ? 0 : (*env)->GetArrayLength(env, locales);
    if (count == 0) {
        return (*env)->NewStringUTF(env, "");
    }
    const char *host = host_language();
    size_t full = locale_part(host), lang = language_part(host);
    jstring exact = NULL, same_language = NULL;
    for (jsize i = 0; i < count && exact == NULL; i++) {
        jstring s = (jstring) (*env)->GetObjectArrayElement(env, locales, i);
        if (s == NULL) {
            continue;
        }
        const char *c = (*env)->GetStringUTFChars(env, s, NULL);
        size_t n = strlen(c);
        if (full > 0 && n == full && strncmp(c, host, full) == 0) {
            exact = s;
        } else if (same_language == NULL && lang > 0 && language_part(c) == lang && strncmp(c, host, lang) == 0) {
            same_language = s;
        }
        (*env)->ReleaseStringUTFChars(env, s, c);
    }
    if (exact != NULL) {
        return exact;
    }
    if (same_language != NULL) {
        return same_language;
    }
    return (jstring) (*env)->GetObjectArrayElement(env, locales, 0);
}

/* No applications are registered for any file. */
JNIEXPORT jobjectArray JNICALL Java_com_lanladex_platform_JNIWrapper_getAppsForFile(JNIEnv *env, jclass cls, jstring file) {
    jclass string = (*env)->FindClass(env, "java/lang/String");
    return (*env)->NewObjectArray(env, 0, string, NULL);
}

JNIEXPORT jstring JNICALL Java_com_lanladex_platform_JNIWrapper_getLocalizedAppName(JNIEnv *env, jclass cls, jstring bundlePath) {
    return NULL;
}

JNIEXPORT jstring JNICALL Java_com_lanladex_platform_JNIWrapper_getPathForApplication(JNIEnv *env, jclass cls, jstring application) {
    return NULL;
}

/* No chooser: as if the user cancelled. */
JNIEXPORT jstring JNICALL Java_com_lanladex_platform_JNIWrapper_chooseAppForFile(JNIEnv *env, jclass cls, jstring file,
        jstring cancelLabel, jstring continueLabel) {
    return NULL;
}

/* No application bundles on this host. */
JNIEXPORT jboolean JNICALL Java_com_lanladex_platform_JNIWrapper_isBundle(JNIEnv *env, jclass cls, jstring path) {
    return JNI_FALSE;
}
