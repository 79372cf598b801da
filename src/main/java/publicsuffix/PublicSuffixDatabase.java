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
        // Created last, after the rule arrays it relies on are assigned.
        PublicSuffixDatabase db = new PublicSuffixDatabase();
        INSTANCE = db;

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
        int bytesu = suffixBytes.length;
        int min;
        int nextlb;

        int outerLimit = 0;
        // Searches the byte range from outerLimit up to bytesu; each step backs up from the
        // midpoint to the start of its line.
        while (outerLimit < bytesu) {
            int suffixStart = (outerLimit + bytesu) / 2;
            while (suffixStart > -1) {
                if (suffixBytes[suffixStart] == 10) {
                    break;
                } else {
                    --suffixStart;
                }
            }
            ++suffixStart;
            // Assumes a non-empty rule ending in a newline; a final rule without one runs past the
            // array.
            int suffixEnd = 1;
            while(true) {
                int delimiterIndex = suffixStart+ suffixEnd;
                if (suffixBytes[delimiterIndex] != 10) {
                    ++suffixEnd;
                } else {
                    nextlb = delimiterIndex - suffixStart;
                    break;
                }
            }

            int datab = 0;
            int suffixPos = 0;
            boolean usesPseudoDot = false;
            int startPos = labelIndex;

            while(true) {
                int labelPos;
                if (usesPseudoDot) {
                    // A dot is compared between labels, so labels "co","uk" match rule "co.uk" (5
                    // bytes).
                    labelPos = 46;
                    usesPseudoDot = false;
                } else {
                    // Compared unsigned so byte order matches the sorted list.
                    labelPos = labels[startPos][datab] & 255;
                }
                min = labelPos - (suffixBytes[suffixStart + suffixPos] & 255);
                if (min != 0) {
                    break;
                }
                ++suffixPos;
                ++datab;
                if (suffixPos == nextlb) {
                    break;
                }
                if (labels[startPos].length == datab) {
                    if (startPos == labels.length - 1) {
                        break;
                    }

                    ++startPos;
                    usesPseudoDot = true;
                    // Set to -1 because the dot step increments it to 0 before the next label's
                    // first byte.
                    datab = -1;
                }
            }

            if (min >= 0) {
                if (min > 0) {
                    outerLimit = suffixStart + nextlb + 1;
                    continue;
                }

                // The compared text is a prefix of both; the remaining lengths decide which is
                // larger.
                int remainingSuffix = nextlb - suffixPos;
                int remainingLabels = labels[startPos].length - datab;

                int lastBreak;
                for(lastBreak = startPos + 1; lastBreak < labels.length; ++lastBreak) {
                    remainingLabels += labels[lastBreak].length;
                }

                if (remainingLabels >= remainingSuffix) {
                    // The input is longer, so it sorts after this rule; search to the right.
                    if (remainingLabels > remainingSuffix) {
                        outerLimit = suffixStart + nextlb + 1;
                        continue;
                    }
                    return new String(suffixBytes, suffixStart, nextlb, c_2.d);
                }
            }

            // The input sorts before this rule; keep only the lines before it.
            bytesu = suffixStart - 1;
        }
        return null;
    }
    public PublicSuffixDatabase() {
        super();
        listRead = new AtomicBoolean(false);
        // Count of one, so one countDown releases all waiters.
        readCompleteLatch = new CountDownLatch(1);
    }



    // Loads the gzipped suffix and exception lists from the resources
    public final void readPublicSuffixList() throws EOFException {
        InputStream in = PublicSuffixDatabase.class.getResourceAsStream(PUBLIC_SUFFIX_RESOURCE);
        if (in == null) {
            return;
        } else {
            l_2 source = new l_2(r_2.c(in));
            u_2 u1 = new u_2(source);
            try {
                // Resource layout: an int length and that many bytes for suffixes, then the same
                // for exceptions.
                byte[] publicSuffixListBytes = new byte[u1.readInt()];
                u1.j(publicSuffixListBytes);
                byte[] exceptionListBytes = new byte[u1.readInt()];
                u1.j(exceptionListBytes);
                // Both arrays are published together under this lock.
                synchronized (this) {
                    this.publicSuffixListBytes = publicSuffixListBytes;
                    this.exceptionListBytes = exceptionListBytes;
                }
            } finally {
                // Closed whether or not the reads succeed.
                c_2.c(u1);
            }

        }

        this.readCompleteLatch.countDown();
    }
}
