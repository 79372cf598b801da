/*
 * Holds public suffix rules as two newline-separated byte lists loaded from a gzipped resource,
 * and finds a domain's rule by binary search over those bytes. readPublicSuffixList fills both
 * arrays under the instance lock, then counts down readCompleteLatch. The search needs each list
 * in byte order with every line ending in a newline. One INSTANCE is created when the class loads.
 */
package publicsuffix;

import java.io.EOFException;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import oc.c_2;

import yc.l_2;
import yc.r_2;
import yc.u_2;

public final class PublicSuffixDatabase {
    public static final byte[] WILDCARD_LABEL;
   static {
        WILDCARD_LABEL = new byte[] {42};
        EMPTY_RULE = new String[0];
        PREVAILING_RULE = new String[]{"*"};
        INSTANCE = new PublicSuffixDatabase();

    }
    public static final  String[] EMPTY_RULE;
    public static final String[] PREVAILING_RULE;
    private static final String PUBLIC_SUFFIX_RESOURCE = "publicsuffixes.gz";
    public static final PublicSuffixDatabase INSTANCE;
    public final AtomicBoolean listRead;
    public final CountDownLatch readCompleteLatch;
    public byte[] publicSuffixListBytes;
    public byte[] exceptionListBytes;


    // Binary search of the newline-separated rules for the labels from labelIndex on, joined by dots
    public static String findMatchedSuffix(byte[] suffixBytes, byte[][] labels, int labelIndex) {
        // low and high are byte offsets into the list, not rule indices.
        int high = suffixBytes.length;
        int compareResult;
        int ruleLength;

        int low = 0;
        // Searches the byte range from low up to high; each step backs up from the
        // midpoint to the start of its line.
        while (low < high) {
            int suffixStart = (low + high) / 2;
            // Walks back to the previous newline (10), or to -1 at the start, then steps past it
            // so suffixStart is the first byte of a rule line.
            while (suffixStart > -1) {
                if (suffixBytes[suffixStart] == 10) {
                    break;
                } else {
                    --suffixStart;
                }
            }
            ++suffixStart;
            // Scans forward to the next newline; ruleLength excludes it. With "com\nnet\n" and
            // suffixStart 4, the newline is at 7, so ruleLength is 3.
            int suffixEnd = 1;
            while(true) {
                int delimiterIndex = suffixStart+ suffixEnd;
                if (suffixBytes[delimiterIndex] != 10) {
                    ++suffixEnd;
                } else {
                    ruleLength = delimiterIndex - suffixStart;
                    break;
                }
            }

            int labelByteIndex = 0;
            int suffixPos = 0;
            // Between labels a '.' (46) is compared before the next label's bytes, so labels
            // ["foo","com"] compare like "foo.com". labelByteIndex is set to -1 so the increment
            // after the dot lands on 0.
            boolean usesPseudoDot = false;
            int currentLabel = labelIndex;

            while(true) {
                int labelByte;
                if (usesPseudoDot) {
                    labelByte = 46;
                    usesPseudoDot = false;
                } else {
                    labelByte = labels[currentLabel][labelByteIndex] & 255;
                }
                // Unsigned byte difference; the first mismatch decides the direction, otherwise
                // the loop ends when the rule or the labels run out.
                compareResult = labelByte - (suffixBytes[suffixStart + suffixPos] & 255);
                if (compareResult != 0) {
                    break;
                }
                ++suffixPos;
                ++labelByteIndex;
                if (suffixPos == ruleLength) {
                    break;
                }
                if (labels[currentLabel].length == labelByteIndex) {
                    if (currentLabel == labels.length - 1) {
                        break;
                    }

                    ++currentLabel;
                    usesPseudoDot = true;
                    labelByteIndex = -1;
                }
            }

            if (compareResult >= 0) {
                if (compareResult > 0) {
                    // The domain sorts after this rule, so the search continues past this line's
                    // newline.
                    low = suffixStart + ruleLength + 1;
                    continue;
                }

                // On an equal prefix the longer side sorts later. remainingLabels counts the
                // unread bytes of the current and later labels, without dots.
                int remainingSuffix = ruleLength - suffixPos;
                int remainingLabels = labels[currentLabel].length - labelByteIndex;

                int i;
                for(i = currentLabel + 1; i < labels.length; ++i) {
                    remainingLabels += labels[i].length;
                }

                if (remainingLabels >= remainingSuffix) {
                    if (remainingLabels > remainingSuffix) {
                        low = suffixStart + ruleLength + 1;
                        continue;
                    }
                    // Both sides used up together: the whole rule matched, so its text is
                    // returned.
                    return new String(suffixBytes, suffixStart, ruleLength, c_2.d);
                }
            }

            // The rule sorts after the domain, so the range now ends before this line.
            high = suffixStart - 1;
        }
        // Returns null once the range is empty and no rule matched.
        return null;
    }
    public PublicSuffixDatabase() {
        super();
        // listRead starts false, and the latch starts at one count.
        listRead = new AtomicBoolean(false);
        readCompleteLatch = new CountDownLatch(1);
    }



    // Loads the gzipped suffix and exception lists from the resources
    public final void readPublicSuffixList() throws EOFException {
        InputStream in = PublicSuffixDatabase.class.getResourceAsStream(PUBLIC_SUFFIX_RESOURCE);
        // With no resource the method returns before the latch is counted down.
        if (in == null) {
            return;
        } else {
            l_2 source = new l_2(r_2.c(in));
            u_2 reader = new u_2(source);
            try {
                // Each int gives the byte count of the list that follows it: the suffix list
                // first, then the exception list.
                byte[] publicSuffixListBytes = new byte[reader.readInt()];
                reader.j(publicSuffixListBytes);
                byte[] exceptionListBytes = new byte[reader.readInt()];
                reader.j(exceptionListBytes);
                // Both arrays are set together under the lock, so code synchronized on this
                // instance sees a matching pair.
                synchronized (this) {
                    this.publicSuffixListBytes = publicSuffixListBytes;
                    this.exceptionListBytes = exceptionListBytes;
                }
            } finally {
                // Runs in finally, so it happens whether reading succeeds or throws.
                c_2.c(reader);
            }

        }

        // Reached only after a resource was found and both lists were read; an exception while
        // reading skips it.
        this.readCompleteLatch.countDown();
    }
}
