/*
 * Runs StartScreen once, outside the test phase. It starts BackendServer and points both the API
 * and SSO base URLs at it through system properties. It turns the positional arguments into
 * start.* properties that StartScreen reads, then runs that class through JUnitCore and prints
 * each failure's header and trace to stderr. The exit code is 0 only when the run succeeded.
 */
package com.sylatec.gaia;

import backend.BackendServer;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app as its host would (README: the start command): the backend stand-in on loopback,
 * the API settings pointed at it, then StartScreen under Robolectric.
 * Arguments: [dxy-gaia link] [tab: home|purchased|mine] [account:password to sign in first]; "-" skips the link.
 */
public final class Start {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        BackendServer server = BackendServer.start();
        System.setProperty("gaia.api.baseUrl", server.url());
        System.setProperty("gaia.sso.baseUrl", server.url());
        // A dash in the first or second position leaves that property unset, so StartScreen skips
        // the link or the tab click. The third argument has no such escape and is passed as given.
        if (args.length > 0 && !args[0].equals("-")) System.setProperty("start.link", args[0]);
        if (args.length > 1 && !args[1].equals("-")) System.setProperty("start.tab", args[1]);
        if (args.length > 2) System.setProperty("start.login", args[2]);
        Result result = JUnitCore.runClasses(StartScreen.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTestHeader());
            System.err.println(f.getTrace());
        }
        server.stop();
        System.out.flush();
        // Robolectric leaves a non-daemon thread behind: without exit, exec:java would wait forever
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
