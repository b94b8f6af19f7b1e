/*
 * Stand-in for the device's EGL (the host's part), on the test class path only: it takes the place
 * of android-all's EGLContext, whose EGL lives in natives that Robolectric doesn't have. getEGL()
 * gives an EGL10 that has a display, one config and a context, and answers true to the rest.
 */
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {

    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
            new Class<?>[]{EGL10.class}, (proxy, method, args) -> {
                if (method.getName().equals("eglChooseConfig")) {
                    if (args[2] != null) {
                        ((EGLConfig[]) args[2])[0] = new EGLConfig() {
                        };
                    }
                    ((int[]) args[4])[0] = 1;
                }
                Class<?> type = method.getReturnType();
                if (type == boolean.class) {
                    return true;
                } else if (type == int.class) {
                    return EGL10.EGL_SUCCESS;
                } else if (type == EGLDisplay.class) {
                    return new EGLDisplay() {
                    };
                } else if (type == EGLSurface.class) {
                    return new EGLSurface() {
                    };
                } else if (type == EGLContext.class) {
                    return new EGLContext() {
                        @Override
                        public GL getGL() {
                            return null;
                        }
                    };
                }
                return type == String.class ? "" : null;
            });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
