package cn.melvirio.xihihidispatch;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import server.DispatchServer;

/**
 * Runs the app under Robolectric against one backend stand-in per JVM, started on a free port of
 * 127.0.0.1 before API is first loaded; the stand-in's classes are shared with the sandbox so tests
 * can read its state, and the crash reporter's uploads go to it too.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public static final DispatchServer SERVER;

    static {
        try {
            // Port 0 lets the system choose a free port; seed.json holds the starting data.
            SERVER = DispatchServer.start(0, "stubs/server/seed.json");
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        // baseUrl carries the chosen port, which is known only after start.
        System.setProperty("api.ip", SERVER.baseUrl());
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // These classes load once outside the sandbox; otherwise each sandbox gets its own SERVER
        // class and JSON objects that are not the test's fastjson types.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass(AppTestRunner.class.getName()) // one SERVER, the one api.ip names
                .doNotAcquirePackage("server.")
                .doNotAcquirePackage("com.alibaba.fastjson.")
                .build();
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        // Set in every sandbox, since each has its own CrashReport class, and before
        // super.beforeTest creates the application.
        sandbox.bootstrappedClass(Class.forName("com.tencent.bugly.crashreport.CrashReport"))
                .getMethod("setServerUrl", String.class).invoke(null, SERVER.baseUrl() + "/bugly");
        super.beforeTest(sandbox, method, bootstrappedMethod);
        // screens of earlier tests are never destroyed: take them off the app's bus
        Object bus = sandbox.getRobolectricClassLoader().loadClass("zm.bus.event.BusProvider").getMethod("getInstance").invoke(null);
        // handlersByType is a private field of Otto's Bus; getSuperclass because the instance is
        // the MainThreadBus subclass.
        Field handlers = bus.getClass().getSuperclass().getDeclaredField("handlersByType");
        handlers.setAccessible(true);
        ((Map<?, ?>) handlers.get(bus)).clear();
    }
}
