/*
 * Counts words across all lines of one map task in a HashMap and writes each distinct word once at
 * cleanup. Each line is lowercased, has every ignored character replaced by a space, and is split
 * on whitespace. Only tokens longer than the configured minimum are counted.
 */
package kr.ac.daldevik.cs.cc.wc;

import java.io.IOException;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Mapper;

public class AdvancedWordCountMapper extends Mapper<LongWritable, Text, Text, IntWritable> {
    /**
     * Lives for the whole task, so a word seen on many lines yields a single output pair per task.
     */
    private HashMap<String, Integer> counts;
    private int wordLimit;
    private String regex;

    @Override
    protected void setup(Context context) throws IOException, InterruptedException {
        super.setup(context);
        counts = new HashMap<>();

        Configuration configuration = context.getConfiguration();
        // The default of 0 means every non-empty token is counted.
        wordLimit = configuration.getInt(ConfNames.kMinLength, 0);
        // Read whole: getStrings would split the pattern at its commas.
        regex = configuration.get(ConfNames.kIgnorePattern);
    }

    @Override
    protected void cleanup(Context context) throws IOException, InterruptedException {
        Text word = new Text();
        IntWritable count = new IntWritable();
        // The same Text and IntWritable objects are refilled for every entry instead of allocating
        // a pair per word.
        counts.forEach((key, number) -> {
            word.set(key);
            count.set(number);
            try {
                context.write(word, count);
            } catch (Exception e) {
                // Rethrown so that a lost write fails the task instead of dropping counts.
                throw new RuntimeException(e);
            }
        });
        super.cleanup(context);
    }

    @Override
    public void map(LongWritable key, Text value, Context context) throws IOException, InterruptedException {
        String line = value.toString().toLowerCase();
        if (regex != null) {
            // With "[\p{Punct}]", "don't!" becomes "don t ", which yields the tokens "don" and
            // "t".
            line = line.replaceAll(regex, " ");
        }
        // StringTokenizer splits on whitespace by default, so runs of spaces produce no empty
        // tokens.
        StringTokenizer tokenizer = new StringTokenizer(line);
        while (tokenizer.hasMoreTokens()) {
            String word = tokenizer.nextToken();
            if (word.length() > wordLimit) {
                if (counts.containsKey(word)) {
                    counts.put(word, counts.get(word) + 1);
                } else {
                    counts.put(word, 1);
                }
            }
        }
    }
}
