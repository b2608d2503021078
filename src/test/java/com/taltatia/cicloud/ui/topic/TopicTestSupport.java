package com.taltatia.cicloud.ui.topic;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.BackendServer;

/** The quiz tests' view of the question bank file and a direct line to the server as a user. */
final class TopicTestSupport {
    private TopicTestSupport() {
    }

    /** The question of the bank with this title. */
    static JsonObject question(String title) {
        try {
            File file = new File(System.getProperty("user.dir"), "stubs/server/data/topics.json");
            JsonObject bank = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement q : bank.getAsJsonArray("questions")) {
                if (q.getAsJsonObject().get("title").getAsString().equals(title)) return q.getAsJsonObject();
            }
            throw new IllegalArgumentException("no question " + title);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The option texts of the right answer of the question with this title. */
    static String[] rightOptions(String title) {
        JsonObject q = question(title);
        String letters = q.get("answer").getAsString();
        String[] options = new String[letters.length()];
        for (int i = 0; i < letters.length(); i++) {
            options[i] = q.getAsJsonArray("options").get(letters.charAt(i) - 'A').getAsString();
        }
        return options;
    }

    /** POSTs the form (name, value, ...) with the token; the reply's JSON. */
    static JsonObject post(String token, String path, String... form) {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
        Request request = new Request.Builder().url(BackendServer.get().baseUrl() + path)
                .header("token", token).post(body.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Gets a question of the category and answers it with option A; the answer's data. */
    static JsonObject answerOne(String token, int type) {
        JsonObject page = post(token, "topic/getTopicNew", "type", String.valueOf(type), "level", "0")
                .getAsJsonObject("data");
        return post(token, "topic/toAnswerTopic", "id", page.getAsJsonObject("topic").get("id").getAsString(),
                "ans", "1", "startTime", page.get("time").getAsString());
    }
}
