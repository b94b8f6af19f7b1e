/*
 * Stand-in for the device's GL driver and GL thread (the host's part), on the test class path
 * only. GL10 and GL20 are proxies that draw nothing: they name the GL version, give 1 for each
 * object they are asked to make and report shaders as compiled and linked. create() does what the
 * device's GL thread does when the surface appears (libGDX's create() runs), frame() draws one
 * frame, and whileDrawing() keeps drawing frames on a thread of its own, as the device's GL thread
 * does, while the UI thread pauses or destroys libGDX, which waits for a frame to see it.
 */
package device;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.opengles.GL10;

public final class DeviceGl {

    public static final GL10 GL10 = proxy(GL10.class);
    public static final GL20 GL20 = proxy(GL20.class);

    private static <T> T proxy(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            String name = method.getName();
            Class<?> returns = method.getReturnType();
            if (name.equals("glGetString")) {
                return "OpenGL ES 2.0";
            } else if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) && args[2] instanceof IntBuffer) {
                int asked = (Integer) args[1];
                ((IntBuffer) args[2]).put(0, asked == GL20.GL_COMPILE_STATUS || asked == GL20.GL_LINK_STATUS ? 1 : 0);
            } else if ((name.startsWith("glCreate") || name.startsWith("glGen")) && returns == int.class) {
                return 1;
            }
            if (returns == boolean.class) {
                return false;
            } else if (returns == int.class) {
                return 0;
            } else if (returns == float.class) {
                return 0f;
            }
            return returns == String.class ? "" : null;
        }));
    }

    public static void create(AndroidGraphics graphics, int width, int height) {
        graphics.onSurfaceCreated(GL10, null);
        graphics.setGL20(GL20);
        graphics.onSurfaceChanged(GL10, width, height);
    }

    public static void frame(AndroidGraphics graphics) {
        graphics.onDrawFrame(GL10);
    }

    public static void whileDrawing(AndroidGraphics graphics, Runnable task) throws InterruptedException {
        AtomicBoolean done = new AtomicBoolean();
        Thread thread = new Thread(() -> {
            while (!done.get()) {
                frame(graphics);
            }
        });
        thread.start();
        try {
            task.run();
        } finally {
            done.set(true);
            thread.join();
        }
    }
}
