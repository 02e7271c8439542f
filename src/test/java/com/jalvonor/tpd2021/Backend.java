/*
 * Seeds and clears the local Parse Server through its REST API so tests start from known rows.
 * Every request goes through call, which adds the application id and master key, sends an optional
 * body, and returns the response text or throws on a status of 400 or more. create returns the new
 * objectId and find returns the results array. file uploads raw bytes and returns the File
 * reference that a row stores; pointer builds a Pointer reference to another row.
 */
package com.jalvonor.tpd2021;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Puts rows on the local backend the way an organiser would, with the master key.
 */
public final class Backend
{
    /**
     * Each REST path is appended directly to this base, so paths carry no leading slash.
     */
    private static final String SERVER = "http://127.0.0.1:1337/parse/";

    /**
     * Empties each named class in turn through the purge endpoint; a class that fails stops the
     * loop with call's exception.
     */
    public static void purge(String... classNames) throws Exception
    {
        for (String className : classNames)
        {
            call("DELETE", "purge/" + className, "application/json", null);
        }
    }

    /**
     * The row is posted as UTF-8 JSON, and only the objectId is kept from the reply.
     */
    public static String create(String className, JSONObject row) throws Exception
    {
        return new JSONObject(call("POST", "classes/" + className, "application/json",
                row.toString().getBytes(StandardCharsets.UTF_8))).getString("objectId");
    }

    public static JSONArray find(String className, JSONObject where) throws Exception
    {
        // Parse takes the query as URL-encoded JSON, for example {"name":"Mon"} becomes
        // %7B%22name%22%3A%22Mon%22%7D.
        String query = "?where=" + URLEncoder.encode(where.toString(), "UTF-8");
        return new JSONObject(call("GET", "classes/" + className + query, null, null)).getJSONArray("results");
    }

    public static JSONObject file(String name, byte[] data) throws Exception
    {
        // The reference uses the name and URL the server returns, not the given name; PostTest
        // expects a prefix before talk.pdf in that URL.
        JSONObject saved = new JSONObject(call("POST", "files/" + name, "application/octet-stream", data));
        return new JSONObject().put("__type", "File").put("name", saved.getString("name")).put("url", saved.getString("url"));
    }

    public static JSONObject pointer(String className, String objectId) throws Exception
    {
        return new JSONObject().put("__type", "Pointer").put("className", className).put("objectId", objectId);
    }

    private static String call(String method, String path, String type, byte[] body) throws Exception
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(SERVER + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("X-Parse-Application-Id", "tpd2021");
        connection.setRequestProperty("X-Parse-Master-Key", "tpd2021-master-key");
        // Only a request with a body gets a content type and output; GET and DELETE send nothing.
        if (body != null)
        {
            connection.setRequestProperty("Content-Type", type);
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream())
            {
                out.write(body);
            }
        }
        int status = connection.getResponseCode();
        // Error replies come on the error stream, which can be null, hence the null check before
        // reading.
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        if (in != null)
        {
            in.transferTo(text);
        }
        if (status >= 400)
        {
            // The message names the method, path, status and reply body, so a failed seed shows
            // which request broke.
            throw new IllegalStateException(method + " " + path + ": " + status + " " + text);
        }
        return text.toString("UTF-8");
    }
}
