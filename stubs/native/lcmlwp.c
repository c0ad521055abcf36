/*
 * Stand-in for the wallpaper's native OpenGL ES renderer, liblcmlwp. It holds every native method
 * of com.selnevio.lwp.lib.GLRenderer and the static natives of
 * com.selnevio.lwp.materialabstract.LiveWallpaper (setpreferences, setcolor), draws nothing, keeps
 * what it is told and reports one line per call on Java's System.out, prefixed "lcmlwp: ", so a
 * test or example can read it. gameloop prints nothing: it counts frames in the handle's state,
 * and pause, resume and destroy report the count. A handle that init did not return, or that
 * destroy has freed, is never touched: the call reports "(no handle)" instead.
 * Calls come from the wallpaper's executor thread and the main thread; one mutex guards the state.
 */
#include <jni.h>
#include <locale.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define NUM_COLORS 10
#define LINE_SIZE 4352

/* What one init is told; the ByteBuffer handle points at it. */
struct renderer {
    struct renderer *next;   /* live renderers, so stale handles are recognised */
    char path[4096];
    int width;
    int height;
    int paused;
    long frames;             /* gameloop calls since init */
};

/* What the calls without a handle are told. */
static struct {
    int scene, pan, fps, accelerometer, smoothScroll, smoothAccelerometer, shadow, invert;
    int colors[NUM_COLORS];
    int materials[NUM_COLORS];
    float offset;
    float orientationX, orientationY;
    int panPosition;
} scene_state;

static struct renderer *live = NULL;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static locale_t c_numeric;   /* floats print with a dot whatever the JVM's locale */
static jclass system_class;
static jfieldID out_field;
static jmethodID println_method;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    JNIEnv *env;
    jclass cls;

    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK) {
        return JNI_ERR;
    }
    cls = (*env)->FindClass(env, "java/lang/System");
    if (cls == NULL) {
        return JNI_ERR;
    }
    system_class = (*env)->NewGlobalRef(env, cls);
    out_field = (*env)->GetStaticFieldID(env, cls, "out", "Ljava/io/PrintStream;");
    cls = (*env)->FindClass(env, "java/io/PrintStream");
    if (out_field == NULL || cls == NULL) {
        return JNI_ERR;
    }
    println_method = (*env)->GetMethodID(env, cls, "println", "(Ljava/lang/String;)V");
    if (println_method == NULL) {
        return JNI_ERR;
    }
    c_numeric = newlocale(LC_NUMERIC_MASK, "C", (locale_t) 0);
    memset(&scene_state, 0, sizeof(scene_state));
    for (int i = 0; i < NUM_COLORS; i++) {
        scene_state.materials[i] = -1;
    }
    return JNI_VERSION_1_6;
}

/* System.out.println(line), reading System.out on each call so a test may replace it. */
static void report(JNIEnv *env, const char *line)
{
    jobject out;
    jstring text;

    if ((*env)->ExceptionCheck(env)) {
        return;
    }
    out = (*env)->GetStaticObjectField(env, system_class, out_field);
    if (out == NULL) {
        return;
    }
    text = (*env)->NewStringUTF(env, line);
    if (text != NULL) {
        (*env)->CallVoidMethod(env, out, println_method, text);
        (*env)->DeleteLocalRef(env, text);
    }
    (*env)->DeleteLocalRef(env, out);
}

/* snprintf in the C locale, for lines with floats. */
static void format_floats(char *line, size_t size, const char *format, ...)
{
    va_list args;
    locale_t previous = c_numeric != (locale_t) 0 ? uselocale(c_numeric) : (locale_t) 0;

    va_start(args, format);
    vsnprintf(line, size, format, args);
    va_end(args);
    if (previous != (locale_t) 0) {
        uselocale(previous);
    }
}

/* The live renderer a handle points at, or NULL. Call with the lock held. */
static struct renderer *find(JNIEnv *env, jobject handle)
{
    struct renderer *address, *r;

    if (handle == NULL) {
        return NULL;
    }
    address = (*env)->GetDirectBufferAddress(env, handle);
    for (r = live; r != NULL; r = r->next) {
        if (r == address) {
            return r;
        }
    }
    return NULL;
}

JNIEXPORT jobject JNICALL
Java_com_selnevio_lwp_lib_GLRenderer_init(JNIEnv *env, jobject self, jstring path)
{
    char line[LINE_SIZE];
    struct renderer *r = calloc(1, sizeof(struct renderer));
    const char *chars = path != NULL ? (*env)->GetStringUTFChars(env, path, NULL) : NULL;
    jobject handle;

    if (r == NULL) {
        if (chars != NULL) {
            (*env)->ReleaseStringUTFChars(env, path, chars);
        }
        report(env, "lcmlwp: init failed: out of memory");
        return NULL;
    }
    snprintf(r->path, sizeof(r->path), "%s", chars != NULL ? chars : "(null)");
    if (chars != NULL) {
        (*env)->ReleaseStringUTFChars(env, path, chars);
    }
    handle = (*env)->NewDirectByteBuffer(env, r, sizeof(struct renderer));
    if (handle == NULL) {
        free(r);
        return NULL;
    }
    pthread_mutex_lock(&lock);
    r->next = live;
    live = r;
    snprintf(line, sizeof(line), "lcmlwp: init %s", r->path);
    pthread_mutex_unlock(&lock);
    report(env, line);
    return handle;
}

JNIEXPORT void JNICALL
Java_com_selnevio_lwp_lib_GLRenderer_start(JNIEnv *env, jobject self, jobject handle, jint width, jint height)
{
    char line[128];
    struct renderer *r;

    pthread_mutex_lock(&lock);
    r = find(env, handle);
    if (r != NULL) {
        r->width = width;
        r->height = height;
    }
    snprintf(line, sizeof(line), "lcmlwp: start %dx%d%s", (int) width, (int) height, r != NULL ? "" : " (no handle)");
    pthread_mutex_unlock(&lock);
    report(env, line);
}

JNIEXPORT void JNICALL
Java_com_selnevio_lwp_lib_GLRenderer_gameloop(JNIEnv *env, jobject self, jobject handle)
{
    struct renderer *r;

    pthread_mutex_lock(&lock);
    r = find(env, handle);
    if (r != NULL) {
        r->frames++;
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_selnevio_lwp_lib_GLRenderer_setOrientation(JNIEnv *env, jobject self, jfloat x, jfloat y)
{
    char line[128];

    pthread_mutex_lock(&lock);
    scene_state.orientationX = x;
    scene_state.orientationY = y;
    pthread_mutex_unlock(&lock);
    format_floats(line, sizeof(line), "lcmlwp: setOrientation %.2f %.2f", x, y);
    report(env, line);
}

JNIEXPORT void JNICALL
Java_com_selnevio_lwp_lib_GLRenderer_setOffset(JNIEnv *env, jobject self, jfloat offset)
{
    char line[128];

    pthread_mutex_lock(&lock);
    scene_state.offset = offset;
    pthread_mutex_unlock(&lock);
    format_floats(line, sizeof(line), "lcmlwp: setOffset %.2f", offset);
    report(env, line);
}

JNIEXPORT void JNICALL
Java_com_selnevio_lwp_lib_GLRenderer_resetPosition(JNIEnv *env, jobject self)
{
    pthread_mutex_lock(&lock);
    scene_state.panPosition = 0;
    pthread_mutex_unlock(&lock);
    report(env, "lcmlwp: resetPosition");
}

static void pan(JNIEnv *env, const char *name, int step)
{
    char line[128];

    pthread_mutex_lock(&lock);
    scene_state.panPosition += step;
    snprintf(line, sizeof(line), "lcmlwp: %s position=%d", name, scene_state.panPosition);
    pthread_mutex_unlock(&lock);
    report(env, line);
}

JNIEXPORT void JNICALL
Java_com_selnevio_lwp_lib_GLRenderer_panRight(JNIEnv *env, jobject self)
{
    pan(env, "panRight", 1);
}

JNIEXPORT void JNICALL
Java_com_selnevio_lwp_lib_GLRenderer_panLeft(JNIEnv *env, jobject self)
{
    pan(env, "panLeft", -1);
}

/* pause, resume and destroy: set the paused flag or free, and report the frame count. */
static void lifecycle(JNIEnv *env, jobject handle, const char *name, int paused, int destroy)
{
    char line[128];
    struct renderer *r, **link;

    pthread_mutex_lock(&lock);
    r = find(env, handle);
    if (r == NULL) {
        snprintf(line, sizeof(line), "lcmlwp: %s (no handle)", name);
    } else {
        snprintf(line, sizeof(line), "lcmlwp: %s frames=%ld", name, r->frames);
        r->paused = paused;
        if (destroy) {
            for (link = &live; *link != r; link = &(*link)->next) {
            }
            *link = r->next;
            free(r);
        }
    }
    pthread_mutex_unlock(&lock);
    report(env, line);
}

JNIEXPORT void JNICALL
Java_com_selnevio_lwp_lib_GLRenderer_pause(JNIEnv *env, jobject self, jobject handle)
{
    lifecycle(env, handle, "pause", 1, 0);
}

JNIEXPORT void JNICALL
Java_com_selnevio_lwp_lib_GLRenderer_resume(JNIEnv *env, jobject self, jobject handle)
{
    lifecycle(env, handle, "resume", 0, 0);
}

JNIEXPORT void JNICALL
Java_com_selnevio_lwp_lib_GLRenderer_destroy(JNIEnv *env, jobject self, jobject handle)
{
    lifecycle(env, handle, "destroy", 1, 1);
}

JNIEXPORT void JNICALL
Java_com_selnevio_lwp_lib_GLRenderer_doubleTap(JNIEnv *env, jobject self, jfloat x, jfloat y)
{
    char line[128];

    format_floats(line, sizeof(line), "lcmlwp: doubleTap %.2f %.2f", x, y);
    report(env, line);
}

JNIEXPORT void JNICALL
Java_com_selnevio_lwp_materialabstract_LiveWallpaper_setpreferences(JNIEnv *env, jclass cls,
        jint scene, jint pan, jint fps, jint accelerometer, jint smoothScroll,
        jint smoothAccelerometer, jint shadow, jint invert)
{
    char line[256];

    pthread_mutex_lock(&lock);
    scene_state.scene = scene;
    scene_state.pan = pan;
    scene_state.fps = fps;
    scene_state.accelerometer = accelerometer;
    scene_state.smoothScroll = smoothScroll;
    scene_state.smoothAccelerometer = smoothAccelerometer;
    scene_state.shadow = shadow;
    scene_state.invert = invert;
    pthread_mutex_unlock(&lock);
    snprintf(line, sizeof(line),
             "lcmlwp: setpreferences scene=%d pan=%d fps=%d accelerometer=%d smoothScroll=%d"
             " smoothAccelerometer=%d shadow=%d invert=%d",
             (int) scene, (int) pan, (int) fps, (int) accelerometer, (int) smoothScroll,
             (int) smoothAccelerometer, (int) shadow, (int) invert);
    report(env, line);
}

JNIEXPORT void JNICALL
Java_com_selnevio_lwp_materialabstract_LiveWallpaper_setcolor(JNIEnv *env, jclass cls,
        jint index, jint color, jint material)
{
    char line[128];
    int known = index >= 0 && index < NUM_COLORS;

    pthread_mutex_lock(&lock);
    if (known) {
        scene_state.colors[index] = color;
        scene_state.materials[index] = material;
    }
    pthread_mutex_unlock(&lock);
    snprintf(line, sizeof(line), "lcmlwp: setcolor %d #%08x material=%d%s", (int) index,
             (unsigned int) color, (int) material, known ? "" : " (index out of range, ignored)");
    report(env, line);
}
