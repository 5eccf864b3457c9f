/*
 * Runs a Hadoop word-count job whose main method validates the command-line options, stores the
 * minimum word length and an ignore-character class in the job configuration, and then submits the
 * job. The mapper reads those two configuration values back under the same ConfNames keys. The
 * same reducer class serves as both combiner and reducer, and the process exit code reports
 * whether the job succeeded.
 */
package kr.ac.daldevik.cs.cc.wc;

import java.io.IOException;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.lib.input.FileInputFormat;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;

public class AdvancedWordCount {
    public static void main(String[] args) throws IOException, ClassNotFoundException, InterruptedException {
        // A single argument gets the short usage line on stderr, while no arguments prints the
        // full option help to stdout; either way the process exits with -1.
        if (args.length == 1) {
            System.err.println("Usage: AdvancedWordCount <input path> <output path> [options]");
            System.exit(-1);
        } else if (args.length == 0) {
            System.out.println("Usage: AdvancedWordCount <input path> <output path> [options]");
            System.out.println(" Options: ");
            System.out.println("  -minlen <number>");
            System.out.println("    : Limit of word length; if word length is shorter than parameter will be ignored");
            System.out.println("  -ignore <flags>");
            System.out.println("    : Ignore flag characters;");
            System.out.println("      * \\s : symbols");
            System.out.println("      * \\d : digits");
            System.out.println("      * <regular expression>");
            System.out.println("      e.g.");
            System.out.println("        -ignore \\s");
            System.exit(-1);
        }

        int wordLimit = 0;
        String regex = null;
        // Options start at index 2 because args[0] and args[1] are always the input and output
        // paths.
        for (int i =2; i < args.length; i++) {
            try {
                switch (args[i]) {
                    case "-minlen":
                        // Negative values are clamped to 0; the mapper counts only words strictly
                        // longer than this, so "-minlen 3" keeps "word" and drops "the".
                        wordLimit = Math.max(0, Integer.parseInt(args[++i]));
                        break;
                    case "-ignore":
                        regex = args[++i];
                        // A literal \s is turned into the punctuation class, so "-ignore \s\d"
                        // becomes "[\p{Punct}\d]" once wrapped in brackets on the next line.
                        regex = regex.replace("\\s", "\\p{Punct}");
                        regex = "[" + regex + "]";
                        // The pattern is compiled here only so that a bad expression fails at
                        // startup with a message, not later inside the map tasks.
                        Pattern.compile(regex);
                        break;
                    default:
                        System.err.println("Unknown parameter: " + args[i]);
                        System.exit(-1);
                        break;
                }
            } catch (NumberFormatException nfe) {
                System.err.println("Invalid number: " + args[i]);
                System.exit(-1);
            } catch (ArrayIndexOutOfBoundsException aiobe) {
                // ++i has already moved past the end, so args[i-1] is the option that is missing
                // its value.
                System.err.println("Parameter does not exists of " + args[i-1]);
                System.exit(-1);
            } catch (PatternSyntaxException pse) {
                System.err.println("Ignore pattern invalid: " + regex);
                System.exit(-1);
            }
        }

        Job job = new Job();
        Configuration conf = job.getConfiguration();
        conf.setInt(ConfNames.kMinLength, wordLimit);
        if (regex != null) {
            conf.set(ConfNames.kIgnorePattern, regex);
        }

        job.setJarByClass(AdvancedWordCount.class);
        job.setJobName("Advanced WordCount");

        FileInputFormat.addInputPath(job, new Path(args[0]));
        FileOutputFormat.setOutputPath(job, new Path(args[1]));

        job.setMapperClass(AdvancedWordCountMapper.class);
        // Reusing the reducer as combiner relies on its input and output types both being
        // Text/IntWritable.
        job.setCombinerClass(AdvancedWordCountReducer.class);
        job.setReducerClass(AdvancedWordCountReducer.class);

        // Map output classes are not set separately, so these types also apply to the mapper's
        // output.
        job.setOutputKeyClass(Text.class);
        job.setOutputValueClass(IntWritable.class);

        System.exit(job.waitForCompletion(true) ? 0 : 1);
    }
}
