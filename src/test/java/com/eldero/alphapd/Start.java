package com.eldero.alphapd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * The start of the program: mvn -q test -Dtest=Start [-Dcalls=FILE]. It starts the stand-in
 * platform server, MainActivity and the page, then plays FILE: a bridge call `method {json}` on
 * androidApp per line, or a host line (`back`, `pause`, `resume`, `wait MS`, `account ...`). It
 * prints every onAppCallback message, toast and overlay window.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Program program = new Program();
		program.echo = true;
		program.boot();
		System.out.println("loaded " + program.webView().getLastLoadedUrl());
		String calls = System.getProperty("calls");
		// Without a calls file the run only boots and prints the loaded url.
		if (calls == null || calls.isEmpty()) {
			return;
		}
		List<String> lines = Files.readAllLines(Paths.get(calls));
		for (String line : lines) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			// Split at the first run of spaces: "wait 500" gives "wait" and "500", and JSON after
			// a method name stays whole.
			String[] words = line.split("\\s+", 2);
			String rest = words.length > 1 ? words[1] : "";
			switch (words[0]) {
				case "back":
					program.activity.onBackPressed();
					break;
				case "pause":
					program.controller.pause();
					break;
				case "resume":
					program.controller.resume();
					break;
				case "wait":
					program.waitFor(() -> false, Long.parseLong(rest));
					break;
				case "account":
					program.signIn(rest.split("\\s+"));
					break;
				default:
					// A bridge call without JSON gets an empty object.
					program.call(words[0], rest.isEmpty() ? "{}" : rest);
			}
			// Every line gets about 600 ms: time to settle, answer any started activities, then
			// settle again.
			program.waitFor(() -> false, 300);
			program.answerActivities();
			program.waitFor(() -> false, 300);
		}
	}
}
