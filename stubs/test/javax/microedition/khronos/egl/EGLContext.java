/*
 * Stand-in for the EGL context on the test classpath: Robolectric has no EGL natives,
 * and libGDX's Android backend asks EGL for a config when it is initialized.
 */
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

public abstract class EGLContext {
	private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
			new Class<?>[] {EGL10.class}, (proxy, method, args) -> {
				// Reports one config found but fills no config object.
				if (method.getName().equals("eglChooseConfig")) {
					((int[]) args[4])[0] = 1;
					return true;
				}
				Class<?> type = method.getReturnType();
				return type == boolean.class ? Boolean.TRUE : type == int.class ? (Object) 0x3000 : null;
			});

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract javax.microedition.khronos.opengles.GL getGL();
}
