// Stand-in for the app's backend: the seed data files under stubs/server/data.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads the seed files. The directory is the system property "cicloud.serverData" when set,
 * else stubs/server/data found from the working directory upwards. In JSON files the
 * placeholders {api}, {images} and {web} become the server's own addresses.
 */
final class SeedData {
    private final File dir;
    private final String baseUrl;

    SeedData(String baseUrl) {
        this.baseUrl = baseUrl;
        String configured = System.getProperty("cicloud.serverData");
        File found = null;
        if (configured != null && !configured.isEmpty()) {
            found = new File(configured);
        } else {
            File at = new File(System.getProperty("user.dir")).getAbsoluteFile();
            while (at != null) {
                File candidate = new File(at, "stubs/server/data");
                if (candidate.isDirectory()) {
                    found = candidate;
                    break;
                }
                at = at.getParentFile();
            }
        }
        dir = found != null ? found : new File("stubs/server/data");
    }

    File dir() {
        return dir;
    }

    /**
     * The file below the data directory, or null when it is missing or would leave it.
     */
    File file(String relative) {
        try {
            File f = new File(dir, relative).getCanonicalFile();
            if (!f.getPath().startsWith(dir.getCanonicalPath() + File.separator) || !f.isFile()) return null;
            return f;
        } catch (IOException e) {
            return null;
        }
    }

    byte[] bytes(String relative) {
        File f = file(relative);
        if (f == null) return null;
        try {
            return Files.readAllBytes(f.toPath());
        } catch (IOException e) {
            return null;
        }
    }

    String text(String relative) {
        byte[] b = bytes(relative);
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }

    /**
     * A JSON seed file with its placeholders filled in; a missing file is an error.
     */
    JsonElement json(String relative) {
        String text = text(relative);
        if (text == null) throw new IllegalStateException("missing seed file " + new File(dir, relative));
        text = text.replace("{api}", baseUrl)
                .replace("{images}", baseUrl + "images/")
                .replace("{web}", baseUrl + "appweb/");
        return JsonParser.parseString(text);
    }
}
