package com.pritator.Identity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.pritator.Identity.config.Common;
import com.pritator.Identity.view.activity.WebViewActivity;

import org.robolectric.Robolectric;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** What the tests share: waiting for background work, and the page's side of the bridge. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds (background threads post to it). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * A server on this machine at the configured server address; each path answers its body with
     * 200, any other 404. Bodies may be changed while it runs.
     */
    public static HttpServer serve(final Map<String, byte[]> routes) throws IOException {
        URI server = URI.create(Common.SERVER);
        HttpServer http = HttpServer.create(new InetSocketAddress(server.getHost(), server.getPort()), 0);
        http.createContext("/", exchange -> {
            byte[] body = routes.get(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        http.start();
        return http;
    }

    public static WebViewActivity startWebView() {
        return Robolectric.buildActivity(WebViewActivity.class).setup().get();
    }

    public static WebView webView(android.app.Activity activity) {
        return find(activity.getWindow().getDecorView(), WebView.class);
    }

    /** The first view of exactly that class in the tree. */
    public static <T> T find(android.view.View view, Class<T> type) {
        if (view.getClass() == type) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What the app sent to the page last. */
    public static String lastJs(android.app.Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    /** The page calls jsinterface.name(args) on the object the app registered. */
    public static void callPage(android.app.Activity activity, String name, Object... args) {
        Object bridge = shadowOf(webView(activity)).getJavascriptInterface(Common.JS_NAME);
        try {
            for (Method method : bridge.getClass().getMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                    method.invoke(bridge, args);
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no bridge method " + name);
    }
}
