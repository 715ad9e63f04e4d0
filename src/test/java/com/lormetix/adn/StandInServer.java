/*
 * JUnit rule that, before each test, starts a StandInAdServer, writes its url into the config keys
 * skmde and skrde through ConfigReader.apply, and then attaches the SdkInstance to the Robolectric
 * application; after the test the server is closed. received and awaits read the requests the
 * server has recorded.
 */
package com.lormetix.adn;

import static example.MainLooper.waitFor;

import com.lormetix.adn.core.SdkInstance;
import com.lormetix.adn.settings.ConfigReader;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

import adserver.StandInAdServer;

/**
 * Starts the stand-in ad server for a test and points the SDK's server addresses at it.
 */
public class StandInServer extends ExternalResource {
    public StandInAdServer server;

    @Override
    protected void before() throws Throwable {
        server = new StandInAdServer();
        // Both keys get the same url, so requests sent to either address reach this one server and
        // appear in received.
        ConfigReader.apply(new JSONObject().put("skmde", server.url()).put("skrde", server.url()));
        SdkInstance.instance().attach(RuntimeEnvironment.getApplication());
    }

    @Override
    protected void after() {
        server.close();
    }

    public List<String> received(String start) {
        return server.received().stream().filter(request -> request.startsWith(start)).collect(Collectors.toList());
    }

    public boolean awaits(String start, String part) {
        // Polls through waitFor until some request starting with start also contains part,
        // returning false if waitFor gives up.
        return waitFor(() -> received(start).stream().anyMatch(request -> request.contains(part)));
    }
}
