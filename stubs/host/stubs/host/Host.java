// Stand-in for the uni-app host program (not served by any registry): runs the JS calls of a file, one a line
// (NAME METHOD [JSON array of arguments]), on a HostPage under Robolectric, the Android device.
package stubs.host;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class Host {

    public static void main(String[] args) {
        System.setProperty("host.calls", args[0]);
        Result result = new JUnitCore().run(Run.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Robolectric is the Android device, so the host runs as its one "test". */
    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void run() throws Exception {
            HostPage page = HostPage.open();
            try {
                for (String line : Files.readAllLines(new File(System.getProperty("host.calls")).toPath(), StandardCharsets.UTF_8)) {
                    line = line.trim();
                    if (!line.isEmpty() && !line.startsWith("#")) {
                        System.out.println("> " + line);
                        page.call(line);
                    }
                }
            } finally {
                page.close();
            }
        }
    }
}
