/*
 * Runs the word count program in a child JVM and checks both the counts it writes and its errors
 * on bad arguments. run starts the program with the current JVM's java binary and class path, then
 * stores the exit code and the captured stdout and stderr in fields that each call overwrites.
 * count writes each input string to its own file in a fresh folder and runs the program on that
 * folder. It then asserts an exit code of 0 and returns the text of part-r-00000. The count tests
 * compare that text with sorted word and tab-separated count lines.
 */
package kr.ac.daldevik.cs.cc.wc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the program in a child JVM, as main ends in System.exit, on files written to a temporary
 * folder.
 */
public class AdvancedWordCountTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private int exitCode;
    private String stdout;
    private String stderr;

    private void run(String... args) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), AdvancedWordCount.class.getName()));
        command.addAll(Arrays.asList(args));
        File out = temp.newFile();
        File err = temp.newFile();
        // Output goes to files rather than pipes, so a large error log cannot fill a pipe buffer
        // and stall the child before waitFor returns.
        exitCode = new ProcessBuilder(command).redirectOutput(out).redirectError(err).start().waitFor();
        stdout = read(out);
        stderr = read(err);
    }

    /** Counts the given files' words with the options and returns the output folder's lines. */
    private String count(String[] files, String... options) throws IOException, InterruptedException {
        File input = temp.newFolder();
        for (int i = 0; i < files.length; i++) {
            Files.write(new File(input, "in" + i + ".txt").toPath(), files[i].getBytes(StandardCharsets.UTF_8));
        }
        // The output path is a child of a new folder that does not exist yet, so each run starts
        // with no output directory.
        File output = new File(temp.newFolder(), "output");
        List<String> args = new ArrayList<>(Arrays.asList(input.getPath(), output.getPath()));
        args.addAll(Arrays.asList(options));
        run(args.toArray(new String[0]));
        // The message holds the program's own output, so a nonzero exit code shows why it failed.
        assertEquals(stdout + stderr, 0, exitCode);
        return read(new File(output, "part-r-00000"));
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void countsWordsAcrossFilesIgnoringCase() throws Exception {
        // Across the two files, "Hello", "HELLO" and "hello" give hello 3, so words are
        // lower-cased before counting.
        assertEquals("hello\t3\nworld\t2\n",
                count(new String[] {"Hello world\nworld", "HELLO hello"}));
    }

    @Test
    public void minlenCountsOnlyLongerWords() throws Exception {
        // With -minlen 3, the words "a" and "abc" are left out, so a word must be longer than
        // three characters to be counted.
        assertEquals("abcd\t1\nabcde\t1\n", count(new String[] {"a abc abcd abcde"}, "-minlen", "3"));
    }

    @Test
    public void ignoreTurnsCharactersIntoSpaces() throws Exception {
        // The apostrophe splits "don't" into don and t, x1y splits into x and y, and 42 yields no
        // word.
        assertEquals("don\t1\nt\t1\nx\t1\ny\t1\n",
                count(new String[] {"don't 42 x1y"}, "-ignore", "\\s\\d"));
        assertEquals("a\t2\nb\t1\nc\t1\n", count(new String[] {"a,b.c a"}, "-ignore", ",."));
    }

    @Test
    public void badArgumentsPrintAMessageAndExit() throws Exception {
        // With no arguments, the usage text lists both options on stdout.
        run();
        assertEquals(255, exitCode);
        assertTrue(stdout, stdout.contains("-minlen <number>") && stdout.contains("-ignore <flags>"));
        // Each case: the expected message on stderr, then the arguments.
        String[][] cases = {
            {"Usage: AdvancedWordCount", "in"},
            {"Unknown parameter: -bogus", "in", "out", "-bogus"},
            {"Invalid number: x", "in", "out", "-minlen", "x"},
            {"Parameter does not exists of -minlen", "in", "out", "-minlen"},
            {"Ignore pattern invalid: [[]", "in", "out", "-ignore", "["},
        };
        for (String[] c : cases) {
            // The first element of each case is the expected stderr message, and the rest are the
            // arguments passed to the program.
            run(Arrays.copyOfRange(c, 1, c.length));
            assertEquals(c[0], 255, exitCode);
            assertTrue(stderr, stderr.contains(c[0]));
        }
    }
}
