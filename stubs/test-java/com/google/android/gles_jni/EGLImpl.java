/*
 * GPU stand-in for tests and examples (test class path only, ahead of android-all).
 * EGLContext.getEGL() creates this class; the real EGLImpl needs the device's native EGL.
 * It answers like one display with a few RGB565/RGB888/RGBA8888 configs (one with 4 samples):
 * eglChooseConfig picks the configs that meet the requested sizes, contexts and window surfaces
 * are plain objects, every call succeeds and eglGetError is EGL_SUCCESS. Nothing is drawn.
 * A context's getGL() is a proxy of GL10: glGetString answers "stand-in", other calls 0/false/null.
 */
package com.google.android.gles_jni;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

public class EGLImpl implements EGL10 {

    // Bits of EGL_RENDERABLE_TYPE and EGL_SURFACE_TYPE that every config offers: ES 1 and ES 2,
    // window and pbuffer surfaces.
    private static final int RENDERABLE_TYPE = 0x0001 | 0x0004;
    private static final int SURFACE_TYPE = EGL_WINDOW_BIT | EGL_PBUFFER_BIT;

    // Attributes that a config must have at least as much of.
    private static final int[] AT_LEAST = {
            EGL_BUFFER_SIZE, EGL_RED_SIZE, EGL_GREEN_SIZE, EGL_BLUE_SIZE, EGL_ALPHA_SIZE,
            EGL_DEPTH_SIZE, EGL_STENCIL_SIZE, EGL_SAMPLE_BUFFERS, EGL_SAMPLES};

    private static final Config[] CONFIGS = {
            new Config(1, 5, 6, 5, 0, 16, 0, 0),
            new Config(2, 8, 8, 8, 0, 24, 8, 0),
            new Config(3, 8, 8, 8, 8, 24, 8, 0),
            new Config(4, 8, 8, 8, 8, 24, 8, 4),
    };

    private final Display display = new Display();
    private EGLContext currentContext;
    private EGLSurface currentDraw;
    private EGLSurface currentRead;

    /**
     * Real EGL sorts matching configs by its own priority rules. Here they come in table order, so
     * the first config returned is always the lowest-numbered one that matches.
     */
    public boolean eglChooseConfig(EGLDisplay display, int[] attrib_list, EGLConfig[] configs,
            int config_size, int[] num_config) {
        int found = 0;
        for (Config config : CONFIGS) {
            if (config.matches(attrib_list)) {
                if (configs != null && found < config_size && found < configs.length) {
                    configs[found] = config;
                } else if (configs != null) {
                    break;
                }
                found++;
            }
        }
        if (num_config != null && num_config.length > 0) {
            num_config[0] = found;
        }
        return true;
    }

    public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int config_size, int[] num_config) {
        return eglChooseConfig(display, null, configs, config_size, num_config);
    }

    public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
        if (!(config instanceof Config) || !((Config) config).has(attribute)) {
            return false;
        }
        value[0] = ((Config) config).get(attribute);
        return true;
    }

    /**
     * The share context and attributes such as the client version are ignored. Each call returns a
     * new object with no GL state behind it, and all contexts answer with their own do-nothing GL.
     */
    public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share_context,
            int[] attrib_list) {
        return new Context();
    }

    public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object native_window,
            int[] attrib_list) {
        return new Surface();
    }

    public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attrib_list) {
        return new Surface();
    }

    @SuppressWarnings("deprecation")
    public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object native_pixmap,
            int[] attrib_list) {
        return new Surface();
    }

    public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
        return true;
    }

    public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
        return true;
    }

    public EGLDisplay eglGetDisplay(Object native_display) {
        return display;
    }

    public boolean eglInitialize(EGLDisplay display, int[] major_minor) {
        if (major_minor != null && major_minor.length >= 2) {
            major_minor[0] = 1;
            major_minor[1] = 4;
        }
        return true;
    }

    public boolean eglTerminate(EGLDisplay display) {
        return true;
    }

    /**
     * Real EGL keeps the current context and surfaces per thread. Here one set is shared by every
     * thread, so a call from any thread replaces what all other threads see.
     */
    public synchronized boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read,
            EGLContext context) {
        currentDraw = draw;
        currentRead = read;
        currentContext = context;
        return true;
    }

    public synchronized EGLContext eglGetCurrentContext() {
        return currentContext != null ? currentContext : EGL_NO_CONTEXT;
    }

    public synchronized EGLDisplay eglGetCurrentDisplay() {
        return currentContext != null && currentContext != EGL_NO_CONTEXT ? display : EGL_NO_DISPLAY;
    }

    public synchronized EGLSurface eglGetCurrentSurface(int readdraw) {
        EGLSurface surface = readdraw == EGL_READ ? currentRead : currentDraw;
        return surface != null ? surface : EGL_NO_SURFACE;
    }

    public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        return true;
    }

    /**
     * Real EGL reports the last failure on the calling thread. Here no call ever fails, so the
     * answer is fixed.
     */
    public int eglGetError() {
        return EGL_SUCCESS;
    }

    public String eglQueryString(EGLDisplay display, int name) {
        return name == EGL_VERSION ? "1.4 stand-in" : "stand-in";
    }

    /**
     * Real EGL fills value with the context's or surface's attribute, such as a surface's width.
     * Here this query and eglQuerySurface always fail and leave value untouched.
     */
    public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) {
        return false;
    }

    public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
        return false;
    }

    public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object native_pixmap) {
        return true;
    }

    public boolean eglReleaseThread() {
        return true;
    }

    public boolean eglWaitGL() {
        return true;
    }

    public boolean eglWaitNative(int engine, Object bindTarget) {
        return true;
    }

    private static class Display extends EGLDisplay {
    }

    private static class Surface extends EGLSurface {
    }

    private static class Config extends EGLConfig {
        private final int[] attributes;

        Config(int id, int red, int green, int blue, int alpha, int depth, int stencil, int samples) {
            attributes = new int[] {
                    EGL_CONFIG_ID, id,
                    EGL_BUFFER_SIZE, red + green + blue + alpha,
                    EGL_RED_SIZE, red,
                    EGL_GREEN_SIZE, green,
                    EGL_BLUE_SIZE, blue,
                    EGL_ALPHA_SIZE, alpha,
                    EGL_DEPTH_SIZE, depth,
                    EGL_STENCIL_SIZE, stencil,
                    EGL_SAMPLE_BUFFERS, samples > 0 ? 1 : 0,
                    EGL_SAMPLES, samples,
                    EGL_RENDERABLE_TYPE, RENDERABLE_TYPE,
                    EGL_SURFACE_TYPE, SURFACE_TYPE,
                    EGL_COLOR_BUFFER_TYPE, EGL_RGB_BUFFER,
                    EGL_CONFIG_CAVEAT, EGL_NONE,
                    EGL_NATIVE_RENDERABLE, 1,
                    EGL_LEVEL, 0,
            };
        }

        boolean has(int attribute) {
            for (int i = 0; i < attributes.length; i += 2) {
                if (attributes[i] == attribute) {
                    return true;
                }
            }
            return false;
        }

        int get(int attribute) {
            for (int i = 0; i < attributes.length; i += 2) {
                if (attributes[i] == attribute) {
                    return attributes[i + 1];
                }
            }
            return 0;
        }

        // Sizes must be met or exceeded, type masks must be covered, other attributes are ignored.
        boolean matches(int[] attrib_list) {
            if (attrib_list == null) {
                return true;
            }
            for (int i = 0; i + 1 < attrib_list.length && attrib_list[i] != EGL_NONE; i += 2) {
                int attribute = attrib_list[i];
                int wanted = attrib_list[i + 1];
                if (wanted == EGL_DONT_CARE) {
                    continue;
                }
                if (attribute == EGL_RENDERABLE_TYPE || attribute == EGL_SURFACE_TYPE) {
                    if ((get(attribute) & wanted) != wanted) {
                        return false;
                    }
                } else if (atLeast(attribute) && get(attribute) < wanted) {
                    return false;
                }
            }
            return true;
        }

        private static boolean atLeast(int attribute) {
            for (int a : AT_LEAST) {
                if (a == attribute) {
                    return true;
                }
            }
            return false;
        }
    }

    private static class Context extends EGLContext {
        private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
                new Class<?>[] {GL10.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        String name = method.getName();
                        if (method.getDeclaringClass() == Object.class) {
                            if (name.equals("equals")) {
                                return proxy == args[0];
                            }
                            if (name.equals("hashCode")) {
                                return System.identityHashCode(proxy);
                            }
                            return "GL10 stand-in";
                        }
                        // Real glGetString answers vendor, renderer, version or extensions
                        // depending on the name. Here every name gives the same text, and calls
                        // that fill an array or buffer leave it untouched.
                        if (name.equals("glGetString")) {
                            return "stand-in";
                        }
                        Class<?> type = method.getReturnType();
                        if (type == boolean.class) {
                            return false;
                        } else if (type == int.class) {
                            return 0;
                        } else if (type == float.class) {
                            return 0f;
                        } else if (type == long.class) {
                            return 0L;
                        } else if (type == double.class) {
                            return 0d;
                        } else if (type == short.class) {
                            return (short) 0;
                        } else if (type == byte.class) {
                            return (byte) 0;
                        } else if (type == char.class) {
                            return (char) 0;
                        }
                        return null;
                    }
                });

        @Override
        public GL getGL() {
            return gl;
        }
    }
}
